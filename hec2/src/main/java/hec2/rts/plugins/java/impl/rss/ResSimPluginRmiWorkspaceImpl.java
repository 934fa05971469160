package hec2.rts.plugins.java.impl.rss;

import hec.io.Identifier;
import hec.model.UserInterface;
import hec.rss.server.AutoLoadRssRmiWorkspaceImpl;

import java.rmi.RemoteException;

import rma.util.RMAIO;

/**
 * The back end (server side) implementation of the ResSimPluginRmiWorkspace.
 * It extends the AutoLoadRssRmiWorkspaceImpl.
 *
 */
public class ResSimPluginRmiWorkspaceImpl extends AutoLoadRssRmiWorkspaceImpl {

    /**
     * Stays null until setUserInterface is called.
     */
    UserInterface _userInterface = null;

    public ResSimPluginRmiWorkspaceImpl(int i) throws RemoteException{
        super(i);
    }
    public ResSimPluginRmiWorkspaceImpl(Integer port)throws RemoteException  {
        super(port);
    }

    public ResSimPluginRmiWorkspaceImpl(String user, Identifier id) throws RemoteException {
        super(user, id);
    }

    public void setUserInterface(UserInterface ui) {
        _userInterface = ui;
    }


    /*
     * Path of the run file: <workspace>/rss/<run file name>.rssrun
     */
    protected String getRssRunPath(String rssRunName )
    {
        // The run name passes through RMAIO.userNameToFileName first, so the file name can differ
        // from the name the user sees.
        String fname = getWorkspacePath() + "/" + "rss" + "/" + RMAIO.userNameToFileName(rssRunName) + "." + "rssrun";
        return fname;
    }
    /*
     * Runs are loaded as ResSimPluginRun instances.
     */
    protected String getRunClassName()
    {
       // Runs are created as ResSimPluginRun so they pick up its seed and linkage overrides.
       return ResSimPluginRun.class.getName();
    }
}
