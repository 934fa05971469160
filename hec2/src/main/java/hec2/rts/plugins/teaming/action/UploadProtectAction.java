/*
 * Toggles upload protection on the selected model alternative's master plugin folder.
 * modelTreeSelected caches the selection, reads its current protection state into _protected and
 * switches the action's label between protect and unprotect. protectFolderAction needs the
 * forecast's revision file on the server, refuses to protect a model whose local copy is behind
 * the master, and asks for confirmation. It then flips the flag on the file server and records the
 * change as a text entry in the master folder's revision DSS file. It finishes by re-reading the
 * state and asking the tab to update its actions.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.plugin.model.ModelAlternative;
import client.RTS;
import hec2.rts.editors.sync.Revision;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

public class UploadProtectAction
    extends AbstractAction
{

    protected ForecastTeamingTab _tab;
    private ModelAlternative _modelAlt;

    /**
     * Mirrors the server's protection state as last read by modelTreeSelected, and is flipped only
     * after the server accepts a change.
     */
    protected boolean  _protected;

    public UploadProtectAction(ForecastTeamingTab teamingTab)
    {
        super(TeamingI18n.getI18n("Action.UploadProtect").getText());
        TeamingI18n.getI18n("Action.UploadProtect").configureAction(this);
        _tab = teamingTab;
    }

    public void actionPerformed(ActionEvent e)
    {
        protectFolderAction();
    }

    protected void protectFolderAction()
    {
        String name = (String) getValue(Action.NAME);
        SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
        String masterFolder = _tab.getMasterForecastPluginFolder(_modelAlt);
        String forecastFolder = RMAIO.getDirectoryFromPath(masterFolder);
        String forecastFile =
                RMAIO.concatPath(forecastFolder, ".block.revision.dss");

        // Without the master forecast's .block.revision.dss file a missing-forecast warning is
        // shown and nothing changes.
        if (!ForecastTeamingTab.getFileServer().fileExists(forecastFile))
        {
            String type = TeamingI18n.getI18n("Action.UploadProtect.Type").getText();
            String msg = TeamingI18n.getI18n("Msg.MissingForecast").format(type);
            String title = TeamingI18n.getI18n("Msg.MissingForecast.Title").getText();
            JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Protecting needs an up-to-date local copy; for example master revision 7 against local 5
        // shows a warning and stops. Removing protection skips this check, as does a missing
        // master revision.
        if (!_protected)
        {
            Revision masterRev = _tab.getMasterRevision(_modelAlt);
            int localRevNum = _tab.getLocalRevisionNumber(_modelAlt);
            if (masterRev != null) {
                int masterRevNum = masterRev.getRevision();
                if (masterRevNum > localRevNum)
                {
                    String msg = TeamingI18n.getI18n("Msg.CantProtectOutOfDate").getText();
                    String title = TeamingI18n.getI18n("Msg.CantProtectOutOfDate.Title").getText();
                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title,
                            JOptionPane.WARNING_MESSAGE);

                    return;
                }
            }
        }

        if (!_protected)
        {
            String msg = TeamingI18n.getI18n("Msg.ConfirmProtect").getText();
            String title = TeamingI18n.getI18n("Msg.ConfirmProtect.Title").getText();
            int opt = JOptionPane.showConfirmDialog(
                    Browser.getBrowserFrame(),msg,title, JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION != opt)
                return;
        }
        else
        {
            // An unknown owner is shown as "Unknown" in the unprotect confirmation.
            String protectedBy = fileServer.getProtectedBy(
                    _tab.getMasterForecastPluginFolder(_modelAlt));
            if (protectedBy == null)
                protectedBy = "Unknown";
            String msg = TeamingI18n.getI18n("Msg.ConfirmUnprotect").format(protectedBy);
            String title = TeamingI18n.getI18n("Msg.ConfirmUnprotect.Title").getText();
            int opt = JOptionPane.showConfirmDialog(
                    Browser.getBrowserFrame(),msg,title, JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION != opt)
                return;
        }

        // The second argument is the requested new state; the history entry, relabel and tab
        // update follow only if the server reports success.
        if (fileServer.protectAgainstUploads(
                    _tab.getMasterForecastPluginFolder(_modelAlt), !_protected))
        {
            // writeServerChange picks its record from the _protected field, which still holds the
            // old state here, so it must run before the flip on the next line.
            writeServerChange(_protected, _modelAlt.getProgram());
            _protected = !_protected;
            // Re-reads the state from the server and relabels the action; the path argument is not
            // used.
            modelTreeSelected(null);
            updateParentActions();
        }
    }

    protected void writeServerChange(boolean isProtected, String program)
    {
        String masterFolder = _tab.getMasterForecastPluginFolder(_modelAlt);
        writeServerChange(isProtected, program, masterFolder);
    }

    /**
     * Writes one text record into the master folder's revision DSS file. Its path has the project
     * name as A part, the program as B, the current user as C and the current time as D. The E
     * part is Unprotected when _protected is true and Protected otherwise; the F part is set to
     * empty only for the Protected entry. The isProtected parameter is not read.
     */
    protected void writeServerChange(boolean isProtected, String program, String masterFolder)
    {
        String revisionFile =
                RMAIO.concatPath(masterFolder, ".block.revision.dss");

        DSSPathname pathname = new DSSPathname();

        String text;

        if (_protected)
        {
            pathname.setEPart("Unprotected");
            text = "Model Protection Removed";
        }
        else
        {
            pathname.setEPart("Protected");
            pathname.setFPart("");
            text = "Model Protected";
        }
        pathname.setAPart(Project.getCurrentProject().getName());
        pathname.setBPart(program);
        pathname.setCPart(RTS.getRTS().getUser());

        HecTime time = new HecTime();
        time.setCurrent();
        pathname.setDPart(time.dateAndTime(104));

        String dsspath = pathname.getPathname();
        DSSIdentifier dssId = new DSSIdentifier(revisionFile, dsspath);
        _tab.getDssManager().writeTextData(dssId, text);
    }

    /**
     * The path is ignored; the selection is always taken from the tab. With nothing selected,
     * _modelAlt becomes null and _protected keeps its last value. The label change runs later on
     * the event thread.
     */
    public void modelTreeSelected(TreePath path)
    {
        _modelAlt = _tab.getSelectedModelAlternative();
        if (_modelAlt != null)
        {
            SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
            _protected = fileServer.isProtectedAgainstUploads(
                  _tab.getMasterForecastPluginFolder(_modelAlt));
            final I18n i18n =
                _protected ? TeamingI18n.getI18n("Action.UploadUnProtect") :
                       TeamingI18n.getI18n("Action.UploadProtect");

            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                      i18n.configureAction(UploadProtectAction.this);
                }
            });

        }
    }

    /**
     * Lets the tab refresh its other actions, such as the upload action's enabled state, after
     * protection changes.
     */
    public void updateParentActions()
    {
        _tab.updateActions();
    }

}
