package hec2.rts.util;

import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;

import hec.serversuite.CwmsConnection;

import hec2.rts.model.Watershed;

/**
 *  Common services for getting RMI connections to various servers
 *  required by RTS.
 */
public class RmiServices
{
    /**
     * Only static members; the private constructor prevents instances.
     */
    private RmiServices()
    {
        // Nothing to do
    }

    /**
     * @return The remote file manager of the current server connection
     */
    public static RmiFileManager getRmiFileManager()
    {
        // Each getter asks CwmsConnection at call time, so the result follows whichever server
        // connection is current then.
        return CwmsConnection.getFileManager();
    }

    /**
     * @return Always null; the login server is not used.
     */
    public static RmiLogin getRmiLoginServer()
    {
        return null;
    }

    /**
     * @return The remote scheduler of the current server connection
     */
    public static RMIScheduler getRmiScheduler()
    {
        return CwmsConnection.getScheduler();
    }

    /**
     * @return The remote DSS manager of the current server connection
     */
    public static DSSManager getRmiDssFileManager()
    {
        return CwmsConnection.getDssManager();
    }



    /**
     * @return The currently selected forecast watershed or null if a Watershed
     * is not currently selected in the UI.
     */
    @SuppressWarnings("unused")
    private static Watershed getCurrentWatershed()
    {
        Project p = Project.getCurrentProject();

        // instanceof is false for null, so this also returns null when no project is open.
        if (p instanceof Watershed)
        {
            return (Watershed) p;
        }

        return null;
    }

}
