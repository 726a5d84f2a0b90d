package com.ibm.iseries400.ic.wizards.uc;

import com.ibm.as400.access.AS400;
import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.as400.ui.framework.java.WizardManager;
import com.ibm.as400.util.api.ServicesMappingTable;
import com.ibm.iseries400.ic.utilities.update.IcUpdateServer;
import com.ibm.ui.framework.DataBean;

import java.awt.Frame;

/**
 * The documentation update wizard: it lists the documentation packages of the system that have
 * newer levels on the update site and updates them. Its pages are Welcome, Connection (shown while
 * the connection wizard that sets up the documentation server has not been completed) and Summary;
 * DUData holds its data and DUStateMachine leads from page to page. While the list is loaded it
 * shows a status with a progress count.
 *
 * ./run com.ibm.iseries400.ic.wizards.uc.DocUpdateWizard [release [language [path to updates]]]
 */
public class DocUpdateWizard implements DocUpdateWizardConstants
{
    private AS400 m_as400;
    private Frame m_owner;
    private String m_versionRelease;
    private String m_languageCode;
    private IcUpdateServer m_server;
    private DUData m_data;

    // the status shown while the list of updates loads
    private boolean m_statusOpen = false;
    private int m_progress = 0;
    private int m_progressMax = 100;

    /**
     * @param versionRelease the documentation's release as in its path, e.g. v5r4
     * @param languageCode the documentation's language, e.g. ic2924
     */
    public DocUpdateWizard(AS400 as400, Frame owner, String versionRelease, String languageCode, IcUpdateServer server)
    {
        m_as400 = as400;
        m_owner = owner;
        m_versionRelease = versionRelease;
        m_languageCode = languageCode;
        m_server = server;
        m_data = new DUData(as400, this);
    }

    /** Shows the wizard; returns when it is finished or cancelled. */
    public void startWizard() throws DisplayManagerException
    {
        WizardManager wm = new WizardManager(PANEL_RESOURCE, WIZARD_NAME, PAGE_NAMES, new DataBean[] { m_data }, m_owner);
        DUStateMachine sm = new DUStateMachine(this, m_data, m_as400, m_owner);
        sm.setWizardManager(wm);
        wm.setStateMachine(sm);
        wm.setVisible(true);
    }

    public DUData getData()
    {
        return m_data;
    }

    public String getVersionRelease()
    {
        return m_versionRelease;
    }

    public String getLanguageCode()
    {
        return m_languageCode;
    }

    public IcUpdateServer getServerInfo()
    {
        return m_server;
    }

    /** The connection wizard is completed when the services table names a documentation server. */
    public boolean isLaunchedWizardCompleted()
    {
        try
        {
            ServicesMappingTable smt = new ServicesMappingTable(m_as400);
            smt.open();
            try
            {
                return smt.getDocRecord(true) != null;
            }
            finally
            {
                try
                {
                    smt.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Opens the status, which counts up to max. */
    public synchronized void initializeModalStatusWindow(WizardManager wm, int max)
    {
        m_statusOpen = true;
        m_progress = 0;
        m_progressMax = max;
        System.out.println("[status] " + DocUpdateWizardUtility.getString("IDS_DOC_WIZARD_TITLE"));
    }

    public synchronized void setStatus(String key)
    {
        System.out.println("[status] " + DocUpdateWizardUtility.getString(key));
    }

    /** One step more; the count starts again at 0 after max. */
    public synchronized void incrementProgress()
    {
        m_progress = (m_progress + 1) % (m_progressMax + 1);
    }

    public synchronized void closeStatus()
    {
        if (m_statusOpen)
            System.out.println("[status] closed");
        m_statusOpen = false;
    }

    public static void main(String[] args) throws Exception
    {
        AS400 as400 = new AS400();
        int vrm = as400.getVRM();
        String release = args.length > 0 ? args[0] : "v" + (vrm >> 16) + "r" + ((vrm >> 8) & 0xff);
        String language = args.length > 1 ? args[1] : "ic2924";
        String path = args.length > 2 ? args[2] : "";
        new DocUpdateWizard(as400, null, release, language, new IcUpdateServer(path)).startWizard();
    }
}
