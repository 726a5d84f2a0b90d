package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.DataBean;

/**
 * What a progress dialog (DBF_Progress) shows and how it behaves: title, icon, the overview text
 * and its caption, the detail areas and their beans, the buttons (cancel, job log, user defined),
 * and whether the operation is passive (the dialog asks its listener for updates every few
 * milliseconds) or pushes updates itself. The operation sets it complete or cancelled.
 */
public class DBF_ProgressOptions
{
   private String m_sDialogTitle = "";
   private String m_sDialogIcon;
   private String m_sPosterImage;
   private String m_sMainProgressOverview = "";
   private String m_sMainProgressOverviewCaption = "";
   private String m_sDetailAreaType;
   private String[] m_detailPanel;
   private String m_sExtendedDetailAreaType;
   private String[] m_extendedDetailPanel;
   private DataBean[] m_detailBeans = new DataBean[0];
   private boolean m_bDetailShown;
   private boolean m_bDetailChanged;
   private boolean m_bExtendedDetailChanged;
   private boolean m_bShowDetailButtonShown = true;
   private boolean m_bCancelButtonShown;
   private String m_sCancelButtonText;
   private String m_sCancelPrompt;
   private boolean m_bCloseEnabledWhileRunning;
   private boolean m_bPassive;
   private int m_iPassiveInterval;
   private boolean m_bUselessProgressBar;
   private ButtonInformation m_joblogButton;
   private Object m_joblogJobOrEnvironment;
   private ButtonInformation[] m_userButtons = new ButtonInformation[0];
   private DBF_ProgressListener m_listener;
   private boolean m_bComplete;
   private boolean m_bCancelled;

   public DBF_ProgressOptions()
   {
   }

   /**
    * A button of the progress dialog: its name (the action command), text, and whether it is
    * shown and enabled.
    */
   public class ButtonInformation
   {
      private String m_sName;
      private String m_sText;
      private boolean m_bShown;
      private boolean m_bEnabled;

      public ButtonInformation(String sName, String sText, boolean bShown, boolean bEnabled)
      {
         m_sName = sName;
         m_sText = sText;
         m_bShown = bShown;
         m_bEnabled = bEnabled;
      }

      public String getName()            { return m_sName; }
      public String getText()            { return m_sText; }
      public boolean isShown()           { return m_bShown; }
      public void setShown(boolean b)    { m_bShown = b; }
      public boolean isEnabled()         { return m_bEnabled; }
   }

   public void setDialogTitle(String s)                   { m_sDialogTitle = s; }
   public String getDialogTitle()                         { return m_sDialogTitle; }
   public void setDialogIcon(String s)                    { m_sDialogIcon = s; }
   public void setPosterImage(String s)                   { m_sPosterImage = s; }
   public String getPosterImage()                         { return m_sPosterImage; }
   public void setMainProgressOverview(String s)          { m_sMainProgressOverview = s; }
   public String getMainProgressOverview()                { return m_sMainProgressOverview; }
   public void setMainProgressOverviewCaption(String s)   { m_sMainProgressOverviewCaption = s; }
   public String getMainProgressOverviewCaption()         { return m_sMainProgressOverviewCaption; }

   /** "USER_DEFINED": the panel of setDetailAreaUserDefinedPanel over the detail beans. */
   public void setDetailAreaType(String s)                { m_sDetailAreaType = s; }
   public void setDetailAreaUserDefinedPanel(String bundle, String panel) { m_detailPanel = new String[] { bundle, panel }; }
   public String[] getDetailAreaUserDefinedPanel()        { return m_detailPanel; }
   public void setExtendedDetailAreaType(String s)        { m_sExtendedDetailAreaType = s; }
   public void setExtendedDetailAreaUserDefinedPanel(String bundle, String panel) { m_extendedDetailPanel = new String[] { bundle, panel }; }
   public void setDetailDataBeans(DataBean[] beans)       { m_detailBeans = (beans == null) ? new DataBean[0] : beans; }
   public DataBean[] getDetailDataBeans()                 { return m_detailBeans; }
   public void setDetailShown(boolean b)                  { m_bDetailShown = b; }
   public boolean isDetailShown()                         { return m_bDetailShown; }
   public void setDetailChanged(boolean b)                { m_bDetailChanged = b; }
   public boolean isDetailChanged()                       { return m_bDetailChanged; }
   public void setExtendedDetailChanged(boolean b)        { m_bExtendedDetailChanged = b; }
   public boolean isExtendedDetailChanged()               { return m_bExtendedDetailChanged; }
   public void setShowDetailButtonShown(boolean b)        { m_bShowDetailButtonShown = b; }

   public void setCancelButtonShown(boolean b)            { m_bCancelButtonShown = b; }
   public boolean isCancelButtonShown()                   { return m_bCancelButtonShown; }
   public void setCancelButtonText(String s)              { m_sCancelButtonText = s; }
   /** The question asked before the cancel is passed on (none when null). */
   public void setCancelPrompt(String s)                  { m_sCancelPrompt = s; }
   public String getCancelPrompt()                        { return m_sCancelPrompt; }
   public void setCloseButtonEnabledWhileOperationRunning(boolean b) { m_bCloseEnabledWhileRunning = b; }

   /** Passive: the dialog calls the listener's updateProgress every iInterval milliseconds. */
   public void setPassiveOperation(boolean b, int iInterval)
   {
      m_bPassive = b;
      m_iPassiveInterval = iInterval;
   }
   public boolean isPassiveOperation()                    { return m_bPassive; }
   public int getPassiveInterval()                        { return m_iPassiveInterval; }
   /** A bar that only shows that something runs, not how far it got. */
   public void setUselessProgressBar(boolean b)           { m_bUselessProgressBar = b; }

   /** The job log button and the job (DBU_Job) or environment (DBU_Environment) whose log it shows. */
   public void setJoblogButton(ButtonInformation button, Object jobOrEnvironment)
   {
      m_joblogButton = button;
      m_joblogJobOrEnvironment = jobOrEnvironment;
   }
   public ButtonInformation getJoblogButton()             { return m_joblogButton; }
   public Object getJoblogJobOrEnvironment()              { return m_joblogJobOrEnvironment; }
   public void setUserDefinedButtonList(ButtonInformation[] b) { m_userButtons = (b == null) ? new ButtonInformation[0] : b; }
   public ButtonInformation[] getUserDefinedButtonList()  { return m_userButtons; }

   public void setProgressListener(DBF_ProgressListener l) { m_listener = l; }
   public DBF_ProgressListener getProgressListener()      { return m_listener; }

   public void setOperationComplete()                     { m_bComplete = true; }
   public boolean isOperationComplete()                   { return m_bComplete; }
   void setOperationCancelled()                           { m_bCancelled = true; }
   public boolean isOperationCancelled()                  { return m_bCancelled; }
}
