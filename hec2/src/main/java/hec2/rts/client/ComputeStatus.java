/*
 * Lists the outcomes of the computations run after a forecast run is created, each shown through
 * localized text resolved once when the enum is first loaded.
 */
package hec2.rts.client;

import client.RtsI18n;

/**
 * The status of the computations run after the ForecastRun is created.
 * This status can be useful for determining if the ForecastRun is valid or skipped.
 */
public enum ComputeStatus
{
    ComputeSkipped(RtsI18n.getI18n("ComputeStatus.Skipped").getText()),
    ComputeFailed( RtsI18n.getI18n("ComputeStatus.Failed").getText()),
    ComputeSuccessFul( RtsI18n.getI18n("ComputeStatus.Successful").getText()),
    ComputeCanceled( RtsI18n.getI18n("ComputeStatus.Canceled").getText());
    
    private String _txt;
   
    ComputeStatus(String txt)
    {
        _txt = txt;
    }
    
    /**
     * Returns the localized label, so displaying a constant shows translated text, not the
     * constant name.
     */
    @Override
    public String toString()
    {
        return _txt;
    }
}
