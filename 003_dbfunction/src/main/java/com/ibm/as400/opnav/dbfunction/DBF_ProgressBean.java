/*
 * Holds the display values of a progress dialog with a primary and a secondary bar, each with a
 * step label, a numeric bar value and a percent text, plus an overview line, poster and banner
 * images and two detail labels. Nothing is computed here: callers set each value and the dialog
 * reads it back through the matching getter. load resets every displayed value to an empty string
 * or zero. save and verifyChanges do nothing, and getCapabilities returns null.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

public class DBF_ProgressBean
    implements DataBean
{
    /**
     * Image paths are plain strings, and their setters, unlike the others here, declare no
     * exception.
     */
    private String m_sPosterImage;
    public String getPosterImage ()
    {
        return m_sPosterImage;
    }

    public void setPosterImage (String s)
    {
        m_sPosterImage = s;
    }

    private String m_sBannerImage;
    public String getBannerImage ()
    {
        return m_sBannerImage;
    }

    public void setBannerImage (String s)
    {
        m_sBannerImage = s;
    }

    private String m_sMainProgressOverview;
    public void setMainProgressOverview (String overview)
        throws IllegalUserDataException
    {
        m_sMainProgressOverview = overview;
    }

    public String getMainProgressOverview()
    {
        return m_sMainProgressOverview;
    }

    private String m_sPrimaryProgressStep;
    public void setPrimaryProgressStep (String overview)
        throws IllegalUserDataException
    {
        m_sPrimaryProgressStep = overview;
    }

    public String getPrimaryProgressStep()
    {
        return m_sPrimaryProgressStep;
    }

    /**
     * Bar values are stored as given with no range check, so the scale is up to the caller.
     */
    private double m_dPrimaryProgressBar;
    public void setPrimaryProgressBar(double prg)
    throws IllegalUserDataException
    {
        m_dPrimaryProgressBar = prg;
    }

    public double getPrimaryProgressBar()
    {
        return m_dPrimaryProgressBar;
    }

    /**
     * The percent text is not derived from the bar value; callers keep the two in step.
     */
    private String m_sPrimaryProgressPercent;
    public void setPrimaryProgressPercent (String overview)
        throws IllegalUserDataException
    {
        m_sPrimaryProgressPercent = overview;
    }

    public String getPrimaryProgressPercent()
    {
        return m_sPrimaryProgressPercent;
    }

    private String m_sSecondaryProgressStep;
    public void setSecondaryProgressStep (String overview)
        throws IllegalUserDataException
    {
        m_sSecondaryProgressStep = overview;
    }

    public String getSecondaryProgressStep()
    {
        return m_sSecondaryProgressStep;
    }

    private double m_dSecondaryProgressBar;
    public void setSecondaryProgressBar(double prg)
    throws IllegalUserDataException
    {
        m_dSecondaryProgressBar = prg;
    }

    public double getSecondaryProgressBar()
    {
        return m_dSecondaryProgressBar;
    }

    private String m_sSecondaryProgressPercent;
    public void setSecondaryProgressPercent (String overview)
        throws IllegalUserDataException
    {
        m_sSecondaryProgressPercent = overview;
    }

    public String getSecondaryProgressPercent()
    {
        return m_sSecondaryProgressPercent;
    }

    private String m_sProgressDetailLabel;
    public void setProgressDetailLabel (String s)
    throws IllegalUserDataException
    {
        m_sProgressDetailLabel = s;
    }

    public String getProgressDetailLabel ()
    {
        return m_sProgressDetailLabel;
    }

    private String m_sProgressExtendedDetailLabel;
    public void setProgressExtendedDetailLabel(String s)
    throws IllegalUserDataException
    {
        m_sProgressExtendedDetailLabel = s;
    }

    public String getProgressExtendedDetailLabel ()
    {
        return m_sProgressExtendedDetailLabel;
    }

    public Capabilities getCapabilities ()
    {
        return null;
    }

    /**
     * Accepts any input, since no value is validated.
     */
    public void verifyChanges ()
    throws IllegalUserDataException
    {
    }

    private String m_sMainProgressOverviewCaption;
    /**
     * Percent strings start empty rather than 0%, so no percentage shows until a caller sets one.
     */
    public void load ()
    {
        m_sPosterImage = "";
        m_sBannerImage = "";
        m_sMainProgressOverview = "";
        m_sPrimaryProgressStep = "";
        m_dPrimaryProgressBar = 0;
        m_sPrimaryProgressPercent = "";
        m_sSecondaryProgressStep = "";
        m_dSecondaryProgressBar = 0;
        m_sSecondaryProgressPercent = "";
        m_sProgressDetailLabel = "";
        m_sProgressExtendedDetailLabel = "";
    }

    public void save ()
    {
    }
}
