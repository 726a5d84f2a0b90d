package com.ibm.as400.opnav.dbfunction;

/**
 * Listener for progress dialog events.
 */
public interface DBF_ProgressListener
{
    /*
     * Process update progress.
     */
    public DBF_ProgressOptions updateProgress(DBF_ProgressOptions progress);

    /*
     * Process completed progress.
     */
    public DBF_ProgressOptions completeProgress(DBF_ProgressOptions progress);

    /*
     * Indicates if cancel is allowed.
     */
    public boolean cancelAllowedProgress();

    /*
     * Indicates if cancel is in progress.
     */
    public boolean cancelProgress();

    /*
     * Process close of the progress.
     */
    public void closeProgress();

    /*
     * Process actionPerformed event.
     */
    public void actionPerformedProgress(DBF_ProgressOptions.ButtonInformation buttonInfo);

    /*
     * Process detailShown event.
     */
    public DBF_ProgressOptions detailShownProgress(boolean bShown, DBF_ProgressOptions progress);
}
