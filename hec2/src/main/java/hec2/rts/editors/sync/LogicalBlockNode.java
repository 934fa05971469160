package hec2.rts.editors.sync;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.IconNode;

import hec.io.HecFile;
import hec.io.Identifier;

import hec.serversuite.RemoteFileOpener;

import hec2.rts.ui.synchronize.RootCheckBoxNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

/**
 * Represents a logical block (or block) of data: one or more folders and their files, together with
 * the local and remote revision information of the block.
 */
public class LogicalBlockNode extends DefaultCheckBoxNode implements PropertyChangeListener, IconNode
{
    private static String NO_REVISION_AVAIL = "No Revision information available";
    public static final String REVISION_FILE = ".revisionHistory.dss";
    private static final String NO_REVISION_STRING = "Na";
    /**
     * The getters return this when no Revision is loaded. Comparisons treat it as lower than any
     * real revision number.
     */
    private static final int NO_REVISION = -1;
    private int __localRevision;
    private int __remoteRevision;
    private boolean _recurseFolders;
    private String[] _folders;
    private String _revisionString;
    private String _serverWatershedFolder;
    private Revision _remoteRevision;
    private Revision _localRevision;
    private RmaJTree _rmaTree;
    private String _latestRemotePathname;
    private boolean _isIncomplete;
    private Icon _icon;
    private boolean _updateWkspFile;

    /**
     * Sole constructor for the <code>LogicalBlockNode</code> class.
     * @param name name of this block.
     * @param useFolders whether or not the folders of this block should be traversed recursively.
     * @param rmaTree contains all block collections, logical block(s), and files.
     * @param folders the folders managed by this block.
     */
    public LogicalBlockNode(String name, boolean useFolders, RmaJTree rmaTree, String... folders)
    {
        super(name, rmaTree);
        _rmaTree = rmaTree;
        _folders = folders;
        _recurseFolders = useFolders;
        // This runs last because it reads _folders and needs the tree. getTree().getModel() must
        // be a DefaultTreeModel, or the cast fails.
        refreshRevisionInfo();
    }

    public String getToolTipText()
    {
	StringBuilder sb = new StringBuilder();

	sb.append("<html>");
	// list the folders
	sb.append("<b>Folders: </b><br>");
	// _folders must be non-null here.
	for (int i=0; i<_folders.length; i++)
	{
	    sb.append(_folders[i]);
	    sb.append("<br>");
	}

	// show corresponding server location if _serverWatershedFolder is not null
	if (_serverWatershedFolder != null)
	{
	    sb.append("<b>Master Folders: </b><br>");
	    for (int i=0; i<_folders.length; i++)
	    {
		// The server path is the server watershed folder plus the last element of each local
		// folder. For example, ".../data/blockA" becomes "<server>/blockA".
		String blockName = RMAIO.getFileFromPath(_folders[i]);
		String serverPath = RMAIO.concatPath(_serverWatershedFolder, blockName);

		sb.append(serverPath);
		sb.append("<br>");
	    }
	}
	sb.append("<b>Local Version: </b>");
	if (_localRevision != null)
	{
	    sb.append(_localRevision.toString());
	}
	sb.append("<br>");
	sb.append("<b>Master Watershed Version: </b>");
	if (_remoteRevision != null)
	{
	    sb.append(_remoteRevision.toString());
	}
	sb.append("<br>");
	// indicate whether or not the last sync was incomplete
	if (_isIncomplete)
	{
	    sb.append("<b>The last synchronization was incomplete</b><br>");
	}
	sb.append("<b>Latest Comment: </b>");
	// The comment always comes from the remote revision, never from the local one.
	if (_remoteRevision == null)
	{
	    sb.append(NO_REVISION_AVAIL);
	}
	else
	{
	    String comments = RevisionUtilities.getDescriptionFromComments(_remoteRevision.getDescription());
	    sb.append(RMAIO.toHtmlString(comments));
	}

	return sb.toString();
    }

    /**
     * Refreshes the local revision information and the revision string representation.
     * The local revision is only read from disk for nodes that have folders.
     */
    private void refreshRevisionInfo()
    {
        // With no folders, only the int counters are reset. _localRevision keeps whatever it held.
        if (_folders == null || _folders.length == 0)
        {
            __localRevision = 0;
            __remoteRevision = 0;
        }
        else
        {
            // try each folder
            for (int i=0; i<_folders.length; i++)
            {
                // The first folder that has a .block.revision file wins, and later folders are not
                // read. If no folder has one, the local revision is left unchanged.
                String path = RMAIO.concatPath(_folders[i], ".block.revision");
                if (FileManagerImpl.getFileManager().fileExists(path))
                {
                    setLocalRevisionFromFile(FileManagerImpl.getFileManager().getFile(path));
                    break;
                }
            }
        }

        // This is the suffix shown by toString, for example " (3/5)", or " (Na/5)" when no local
        // revision is known.
        _revisionString = buildRevisionString();
        ((DefaultTreeModel) getTree().getModel()).nodeChanged(this);
    }

    private String buildRevisionString()
    {
	return " (" + getLocalRevisionString() + "/" + getRemoteRevisionString() + ")";
    }

    /**
     * Loads the local revision from a file.
     * @param file file holding the local revision information of the block.
     */
    private void setLocalRevisionFromFile(RmaFile file)
    {
        _localRevision = RevisionUtilities.loadLocalRevision(file);
    }

    /**
     * Returns the node's text name.
     * @return the node text description.
     */
    @Override
    public String toString()
    {
	return super.toString() + _revisionString;
    }

    /**
     * The array of folder(s) managed by this logical block.
     * @return array of folders.
     */
    public String[] getFolders()
    {
        return _folders;
    }

    /**
     * Whether or not the folders for this block should be fully traversed including all children.
     * @return true if we should traverse children folders, false otherwise.
     */
    public boolean shouldRecurse()
    {
        return _recurseFolders;
    }

    /**
     * Accessor method for the last known remote revision number as a String.
     * @return revision number value as a String or "Na" if not available.
     */
    public String getRemoteRevisionString()
    {
	String remote = NO_REVISION_STRING;

	if (_remoteRevision != null)
	{
	    remote=String.valueOf(_remoteRevision.getRevision());
	}

	return remote;
    }

    /**
     * Returns the local revision number as a String. If no local revision is known
     * the string "Na" is returned.
     * @return String that contains the revision number.
     */
    private String getLocalRevisionString()
    {
        String revision = NO_REVISION_STRING;
        if (_localRevision != null)
        {
            revision = String.valueOf(_localRevision.getRevision());
        }
        return revision;
    }

    /**
     * Accessor method for the remote revision number.
     * @return revision number or {@link #NO_REVISION}.
     */
    public int getRemoteRevision()
    {
	int remote = NO_REVISION;

	if (_remoteRevision != null)
	{
	    remote = _remoteRevision.getRevision();
	}

	return remote;
    }

    /**
     * Returns the local revision value. If no local information is available then {@link #NO_REVISION} is returned.
     * @return revision number or {@link #NO_REVISION}.
     */
    public int getLocalRevision()
    {
        int local = NO_REVISION;

        if (_localRevision != null)
        {
            local = _localRevision.getRevision();
        }

        return local;
    }

    /**
     * Returns the text description for this node.
     * @return node text name.
     */
    public String getName()
    {
	return (String) getUserObject();
    }

    /**
     * Sets the server-side watershed folder and, if not null, updates the revision information.
     * @param serverWatershedFolder the server-side watershed folder.
     */
    public void setServerWatershedFolder(String serverWatershedFolder)
    {
	_serverWatershedFolder = serverWatershedFolder;
	// A null folder leaves the existing revision info in place; it does not clear it.
	if (_serverWatershedFolder != null)
	{
	    // update the remote revision
	    getLatestServerRevision();
	    refreshRevisionInfo();
	}
    }

    public String getServerWatershedFolder()
    {
	return _serverWatershedFolder;
    }

    /**
     * Prevents incomplete folders from being selected.
     */
    @Override
    public void setSelected(boolean b)
    {
	// if folder is incomplete, don't let them select
	if (_isIncomplete && b == true)
	{
	    return;
	}

	super.setSelected(b);
	// The tree is marked modified even when the selection did not change.
	_rmaTree.setModified(true);
    }

    /**
     * Whether or not this logical block is either at the same or newer revision as the watershed block.
     * @return true if this node is at the same or newer revision, false otherwise.
     */
    public boolean isCurrentOrNewerRevision()
    {
        boolean ret = false;
        int localRev = getLocalRevision();
        int wshdRev = getRemoteRevision();

        // With NO_REVISION as -1: both missing gives -1 >= -1, which is true. A missing local
        // against remote 2 is false. A local revision with no remote is true.
        if (localRev >= wshdRev)
        {
           ret = true;
        }

        return ret;
    }


    public Revision getLatestServerRevision()
    {
        return getLatestServerRevision(true);
    }

    /**
     * Called when we need to get the latest revision from the server.
     * @param forceUpdate whether the server should be queried even if a remote revision is already known.
     * @return Revision object representing the server-side revision information or null if not available.
     */
    public Revision getLatestServerRevision(boolean forceUpdate)
    {
        // The cached revision is reused only when forceUpdate is false. The pathname is still
        // refreshed from it.
        if (!forceUpdate && _remoteRevision != null)
        {
            _latestRemotePathname = _remoteRevision.getPathname();
            return _remoteRevision;
        }

        // we need the data pathname, NOT the local pathname
        String dataName = _serverWatershedFolder;

        // root nodes use the watershed folder itself
        if (!(this instanceof RootCheckBoxNode))
        {
            // Non-root nodes need at least one folder; only _folders[0] names the server block.
            String blockName = RMAIO.getFileFromPath(_folders[0]);
            dataName = RMAIO.concatPath(dataName, blockName);
        }

        // A null result replaces any previously known remote revision, but _latestRemotePathname
        // keeps its old value.
        _remoteRevision = RevisionUtilities.getLatestServerRevision(dataName);
        if (_remoteRevision != null)
        {
            _latestRemotePathname = _remoteRevision.getPathname();
        }

        return _remoteRevision;
    }

    /**
     * Refreshes the block revision information when a "complete" property change arrives.
     *
     * @param e the property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e == null)
        {
            return;
        }

        if ("complete".equals(e.getPropertyName()))
        {
            // refresh the revision information
            setServerWatershedFolder(_serverWatershedFolder);

            // now we need to update the node
            EventQueue.invokeLater(new TreeNodeChangedRunnable(this));
        }
      }

    public String getLatestRemoteRevisionDssPath()
    {
        return _latestRemotePathname;
    }

    /**
     * Looks for either the remote or local .incomplete file and sets incomplete status
     * based on that. A .incomplete file means the last sync was most likely incomplete.
     * @param remote true if the remote file status, false otherwise
     * @return true if incomplete, false otherwise
     */
    public boolean isIncomplete(boolean remote)
    {
      HecFile incompleteFile = null;

      // default
      if (_folders[0] == null || _folders[0].isEmpty())
      {
	  _isIncomplete = false;
	  return _isIncomplete;
      }

      String dataName;

      if (remote)
      {
          dataName = RMAIO.concatPath(_serverWatershedFolder, RMAIO.getFileFromPath(_folders[0]));
      }
      else
      {
	  dataName = _folders[0];
      }

      // build path to .incomplete file without actually creating it
      String path = RMAIO.concatPath(dataName, ".incomplete");
      if (path == null)
      {
	  return false;
      }

      // if we're querying remote file, open a remote file and see if it exists
      if (remote)
      {
	  Identifier fId = new Identifier(path);
	  Identifier remoteId = RemoteFileOpener.getRemoteFileOpener().openFile(fId, false);

	  // If opening fails, createFile is tried with the same identifier. If both return null, the
	  // block counts as complete.
	  if (remoteId == null)
	  {
	      remoteId = RemoteFileOpener.getRemoteFileOpener().createFile(fId);
	  }
	  if (remoteId != null)
	  {
	      incompleteFile = remoteId.getFile();
	  }
      }
      // local
      else
      {
	  incompleteFile = FileManagerImpl.getFileManager().getFile(path);
      }

      if (incompleteFile != null)
      {
          // The result is stored because setSelected relies on it.
          _isIncomplete = incompleteFile.exists();
      }
      else
      {
          _isIncomplete = false;
      }

      return _isIncomplete;
    }

    /**
     * Whether this block has never been uploaded before to the master watershed.
     * @return true if never been uploaded, false otherwise.
     */
    public boolean hasNeverBeenUploaded()
    {
	boolean none = true;

	// Only revision 1 or higher counts as uploaded. Revision 0, NO_REVISION, or a missing remote
	// revision all mean never uploaded.
	if (_remoteRevision != null && _remoteRevision.getRevision() >= 1)
	{
	    none = false;
	}

	return none;
    }

    /**
     * Sets the icon to be displayed to user.
     *
     * @param icon Icon to be displayed to user
     */
    public void setIcon(Icon icon)
    {
        _icon = icon;
    }

    /**
     * Gets the icon to be displayed to the user (it can be null).
     *
     * @return Icon to be displayed to the user
     */
    @Override
    public Icon getIcon()
    {
	return _icon;
    }

    /**
     * Reloads the remote and local revision information and updates the node in the tree.
     */
    public void updateRevisionInfo()
    {
        String serverFolder = getServerWatershedFolder();
        String folder1 = getFolders()[0];
        String remoteDataFolder = null;
        // This uses isRoot(), unlike getLatestServerRevision, which tests for RootCheckBoxNode.
        if ( this.isRoot() )
        {
            remoteDataFolder = serverFolder;
        }
        else
        {
            remoteDataFolder = RMAIO.concatPath(serverFolder, RMAIO.getFileFromPath(folder1));
        }

        // This uses getLatestMasterRevision rather than getLatestServerRevision, and it does not
        // update _latestRemotePathname. On null, __remoteRevision keeps its previous value.
        _remoteRevision = RevisionUtilities.getLatestMasterRevision(remoteDataFolder);
        if (_remoteRevision != null)
        {
            __remoteRevision = _remoteRevision.getRevision();
        }

        // now the local folder
        String localRevisionPathname = RMAIO.concatPath(folder1, ".block.revision");
        RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(localRevisionPathname);
        Revision rev = RevisionUtilities.loadLocalRevision(rmaFile);
        // The local revision is only replaced when the file loads, so a missing file leaves the
        // old value.
        if (rev != null)
        {
            _localRevision = rev;
            __localRevision = _localRevision.getRevision();
        }

        // update revision string and ensure the tree updates it
        _revisionString = buildRevisionString();
        DefaultTreeModel model = (DefaultTreeModel) _rmaTree.getModel();
        model.nodeChanged(this);
    }

    /**
     * Sets whether this block's files should be added to the remote watershed workspace file.
     * @param updateWkspFile true if the workspace file should be updated, false otherwise.
     */
    public void setUpdateWkspFile(boolean updateWkspFile)
    {
        _updateWkspFile = updateWkspFile;
    }

    /**
     * Returns if this block's files should be updated in the remote watershed workspace
     * when it is shared.
     * @return true if the remote wksp DSS file should be updated for these files, false otherwise.
     */
    public boolean shouldUpdateWkspFile()
    {
        return _updateWkspFile;
    }

}
