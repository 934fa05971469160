package hec2.plugin.selfcontained;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.util.Hec2I18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public abstract class AbstractSelfContainedPlugin<E extends SelfContainedPluginAlt> extends AbstractComputablePlugin implements DisplayablePlugin, SelfContainedPlugin, ComputablePlugin 
{
	protected List<E> _altList = new ArrayList<E>(); 
	protected boolean _cancelCompute;

	private String _workspacePath;
	private Project _currentProject;
    
    private AbstractModelAlternativeAction _editAction;
    private AbstractModelAlternativeAction _saveAction;
    private AbstractModelAlternativeAction _saveAsAction;
    private AbstractModelAlternativeAction _renameAction;
    private AbstractModelAlternativeAction _deleteAction;

    public AbstractSelfContainedPlugin()
    {
        createActions();
    }
    /**
     * This is called from the constructor, so a subclass override runs before the subclass's own
     * field initializers have run.
     */
    protected void createActions()
	{
		
		_editAction = new AbstractModelAlternativeAction(){

			public void actionPerformed(ActionEvent e) {
				editAction(getModelAlternative());
			}
			
		};
		PluginI18n.getI18n("Plugin.Action.Edit").configureAction(_editAction);
		
		_saveAction = new AbstractModelAlternativeAction(){

			public void actionPerformed(ActionEvent e) {
				saveAction(getModelAlternative());
			}
			
		};
		PluginI18n.getI18n("Plugin.Action.Save").configureAction(_saveAction);
		
		_saveAsAction = new AbstractModelAlternativeAction(){

			public void actionPerformed(ActionEvent e) {
				saveAsAction(getModelAlternative());
			}
			
		};
		PluginI18n.getI18n("Plugin.Action.SaveAs").configureAction(_saveAsAction);
		
		_renameAction = new AbstractModelAlternativeAction(){

			public void actionPerformed(ActionEvent e) {
				renameAction(getModelAlternative());
			}
			
		};
		PluginI18n.getI18n("Plugin.Action.Rename").configureAction(_renameAction);
		
		_deleteAction = new AbstractModelAlternativeAction(){

			public void actionPerformed(ActionEvent e) {
				deleteAction(getModelAlternative());
			}
			
		};
		PluginI18n.getI18n("Plugin.Action.Delete").configureAction(_deleteAction);
	}
    
	public boolean canImport() 
	{
		return false;
	}

	
	public void importData() {}; 


	public boolean cancelCompute() 
	{
		// This only raises the flag; nothing in this class reads it.
		_cancelCompute = true;
		return true;
	}

	@Override
	public boolean needToCompute(ModelAlternative alternative, HecTime nextComputeTime) 
	{
		RmaFile file = FileManagerImpl.getFileManager().getFile(alternative.getFilename());
		if( file == null )
			return true;
		// A recompute is needed when the file is unknown to the file manager or was modified after
		// nextComputeTime. For example, a compute time of 5000 ms and a file stamped 6000 ms
		// returns true; equal times return false.
		if( nextComputeTime.getTimeInMillis() < file.lastModified() )
			return true;
		return false;
	}

	
	public boolean displayApplication(ModelAlternative alternative) 
	{
		// getAlt can return null, and editAlternative then receives null. This method always
		// reports true.
		E alt = getAlt(alternative);
		editAlternative(alt);
		return true;
	}
	
	public abstract void editAlternative(E alt);
	
	
/*********************************************************/
//
//  AbstractSelfContainedPlugin:Project methods
//
/*********************************************************/

	public List<ModelAlternative> getModelAlternatives(Condition condition) 
	{
		// The condition argument is not used. Each call rewrites the program name and filename on
		// the shared ModelAlternative objects.
		List<ModelAlternative> list = new ArrayList<ModelAlternative>(_altList.size());
		for( int i = 0; i < _altList.size(); ++i)
		{
			SelfContainedPluginAlt alt = _altList.get(i);
			ModelAlternative modelAlt = alt.getModelAlt();

			modelAlt.setProgram(this.getProgramOrderItem().getName());
			if( alt.getFile() != null )
				modelAlt.setFilename(alt.getFile().getAbsolutePath());
			list.add(modelAlt);
		}
		return list;
	}
	
	
	@Override
	public boolean close(boolean closing) 
	{
		// A real project is saved on close, and the result of saveProject becomes the result of
		// close. With no project, close always succeeds.
		if( ! Project.getCurrentProject().isNoProject() )
			return saveProject();
		return true;
	}


	public boolean openProject(Project project) 
	{
		// The list is cleared first so that reopening a project does not duplicate alternatives.
		// The plugin folder is created if it is missing, so the listing below always has a folder
		// to read.
		_altList.clear();
		_currentProject = project;
		_workspacePath = project.getWorkspacePath();
		
		String watershedDir = project.getProjectDirectory() + RmaFile.separator + getPluginDirectory();
		// For example, an extension of ".xyz" gives the pattern "*.xyz". Directories are not
		// returned, and subfolders are searched only when shouldRecurseFoldersForAlts allows it.
		WildCardFileFilter filter = new WildCardFileFilter("*" + getAltFileExtension());
		filter.setAcceptDirectories(false);
		RmaFile file = FileManagerImpl.getFileManager().getFile(watershedDir);
		if( ! file.exists() )
			file.mkdirs();
		
		List<String> fileList = FileManagerImpl.getFileManager().list(watershedDir, filter, shouldRecurseFoldersForAlts());
		for( int i = 0; i < fileList.size(); ++i)
		{
			String fname = fileList.get(i);
			String fnameNoExt = RMAIO.getFileNameNoExtension(fname);
			E alt = newAlternative(fnameNoExt);
			
			if( alt == null )
			{
				Logger.getLogger(AbstractSelfContainedPlugin.class.getName()).log(Level.FINE, "tried to create a newAlternative for:" + fnameNoExt + ", the filenameNoExt of:"+ fname + " but newAlt method returned null." );
				newAlternative(fnameNoExt);
				continue;
			}
			alt.setProject(project);
			alt.setFile(FileManagerImpl.getFileManager().getFile(fname) );
			
			try
			{
				// Files whose read returns false or throws are reported and left out. openProject
				// still returns true.
				if(alt.readData()) //if reading fails we assume a bad file and don't add the alt to our list of Alts.
				{
					_altList.add( alt );
				}
				else
				{
					addMessage( new Message("Error reading alternative file "  + fname, Color.RED) );
				}

			}
			catch(Exception e )
			{
				System.out.println("openProject:error reading " + this.getName() + " Alternative for file "  + fname + " Error:" + e );
				Logger.getLogger(AbstractSelfContainedPlugin.class.getName()).log(Level.FINE, "Error reading " + this.getName() + " Alternative for file "  + fname + " Error:" + e );
				addMessage( new Message("Error reading alternative file "  + fname + " Error " + e, Color.RED));
				e.printStackTrace();
			}
		}	
		
		return true;
	}
    
	/**
	 * Should we recurse the watershed folder directories when looking for alternatives.  Subclasses
	 * should return true if they want to recurse directories.
	 * @return boolean
	 */
	protected boolean shouldRecurseFoldersForAlts()
	{
		return false;
	}
	
	/**
	 * Creates a new plugin alternative.  This is called from the openProject method when the project
	 * is beginning to be opened.  This method can return null if they want to bypass loading that alternative.
	 *  
	 * @param name
	 * @return
     */
	protected abstract E newAlternative(String name);
	protected abstract String getAltFileExtension();

	public boolean createProject(Project project) 
	{
		_currentProject = project;
		_workspacePath = project.getWorkspacePath();
		return true;
	}


	/**
	 * The directory path for this plugin's working directory. <br>
	 * The return value is a concatenation of the current project directory and the directory for
	 * this plugin.
	 * <br>
	 * This method should be used when trying to resolve paths associated with the plugin, such as
	 * Parameter file path or Input Data directory path.<br>
	 * The default return value is {ProjectRoot}/{getPluginDirectory}/ <br> 
	 * Subclasses should override if this doesn't fit their needs.
	 */
	public String getDirectory() 
	{
		Project project = Project.getCurrentProject();
		if( project == null || project.isNoProject())
			return "";
		return project.getProjectDirectory() + RmaFile.separator + getPluginDirectory();
	}


	/**
	 * Subclasses may use this directory to hold their data or use it as a working directory.  
	 * @return
	 */
	public abstract String getPluginDirectory();

	public String getLogfile()
	{
		return null;
	}


	public String getProjectName()
	{
		Project project = Project.getCurrentProject();
		if( project == null || project.isNoProject())
			return null;
		return project.getName();
	}

	  
    /**
     * Invoked when the user wants to rename this alternative.  When this method has completed,
     * the <code>alternative</code> object will have the new name and the new description.
     *  
     * @param alternative
     */
    protected void renameAction( ModelAlternative alternative )
    {
        BrowserFrame frame = Browser.getBrowserFrame();
        ModelAltContentNode altNode = null;
        ContentTree contentTree = frame.getContentTree();
        MutableTreeNode selectedNode = contentTree.getSelectedNode();
        
        if( alternative == null ) 
		{
			if( ! (selectedNode instanceof ModelAltContentNode) )
				return;

			altNode = (ModelAltContentNode) selectedNode;
			alternative = altNode.getModelAlternative();
		}

		SelfContainedPluginAlt alt = getAlt(alternative);
		if( alt == null )
		{
			return;
		}

		
		List<ModelAlternative> pluginAlts = getModelAlternatives(null);
		List<String> altNameList = new ArrayList<String>(pluginAlts.size());
		for( int i = 0; i < pluginAlts.size(); ++i)
		{
			altNameList.add(pluginAlts.get(i).getName());
		}

		// The dialog receives the names of all of this plugin's alternatives, including the one
		// being renamed.
		RenameDlg dlg = new RenameDlg(frame, alternative, getName(), altNameList);
		dlg.setVisible(true);

		if( ! dlg.isCanceled() )
		{
			// The parent folder is taken from the old file before it is replaced. The data is
			// written under the new name in the same folder, and the old file is deleted only
			// once that save succeeds. A failed delete is only printed.
			RmaFile oldFile = alt.getFile();
			String path = oldFile.getParent();
			// The dialog has already put the new name and description on alternative; they are
			// copied onto the plugin alternative here.
			alt.setName(alternative.getName());
			alt.setDescription(alternative.getDescription());

			String fName = path + RmaFile.separator + alternative.getName() +  getAltFileExtension();
			RmaFile file = FileManagerImpl.getFileManager().getFile(fName);
			
			alt.setFile(file);
			alternative.setFilename(file.getPath());
			System.out.println(file.getPath());
			if( alt.saveData( file ) && ! file.getPath().equals(oldFile.getPath()) )
			{
				try
				{
					Files.delete(oldFile.toPath());
				}
				catch(Exception e )
				{
					System.out.println("renameAction: failed to successfully delete file: "+oldFile.getPath()+" Error:" + e );
				}
			}

			// altNode is set only when the alternative came from the content tree selection. A
			// passed-in alternative is looked up in the project tree instead.
			if( altNode != null && contentTree != null )
			{
				contentTree.nodeChanged(altNode);
			}
			else
			{
				//we need to find the ContentNode that holds this modelAlt
				MutableTreeNode node = Browser.getBrowserFrame().getProjectTree().getNodeForObject(alternative);
				if( node == null )
				{
					// we didn't find the node.  See if the selected node is the one we want.
					node = Browser.getBrowserFrame().getProjectTree().getSelectedNode();
					if( !(node instanceof ModelAltContentNode) || ((ModelAltContentNode)node).getModelAlternative() != alternative )
					{
						node = null; //not the node we're looking for. 
					}
				}
				
				if( node != null )
				{
					//move the selection to the parent, then reselect the node later
					MutableTreeNode parent = (MutableTreeNode)node.getParent();
					if( parent != null  )
					{
						Browser.getBrowserFrame().getProjectTree().setSelectedNode(parent);
					}
					MutableTreeNode selNode = node;
					EventQueue.invokeLater( new SelectNodeTask(this, selNode));
				}
			}
		}
    }
	
	
    protected void deleteAction(ModelAlternative alternative)
    {
		ModelAltContentNode altNode = null;
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree contentTree = frame.getContentTree();
		MutableTreeNode selectedNode = contentTree.getSelectedNode();
		

		if( alternative == null ) 
		{
			if( ! (selectedNode instanceof ModelAltContentNode) )
				return;

			altNode = (ModelAltContentNode) selectedNode;
			alternative = altNode.getModelAlternative();
		}
		else 
		{
			if( selectedNode instanceof ModelAltContentNode && ((ModelAltContentNode) selectedNode).getModelAlternative() == alternative )
			{
				altNode = (ModelAltContentNode) selectedNode;
			}
		}

		SelfContainedPluginAlt alt = getAlt(alternative);
		if( alt == null )
		{
			return;
		}
		
		String msg = PluginI18n.getI18n("Plugin.Action.Delete.Confirm").format(alt.getName());
		int retCode = JOptionPane.showConfirmDialog(frame, msg, PluginI18n.getI18n("Plugin.Action.Delete.Title").getText(), JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, leaves the alternative
		// untouched.
		if( retCode != JOptionPane.YES_OPTION )
			return;
		
		// delete alternative here... 
		RmaFile file = alt.getFile();
		// A failed file delete is only printed. The alternative is still removed from _altList and
		// from the tree.
		boolean success = file.delete();
		if(!success)
		{
			System.out.println("deleteAction: failed to successfully delete file: "+file.getPath() );
		}
		_altList.remove(alt);
		
		if( altNode != null )
		{
			((DefaultTreeModel)contentTree.getModel()).removeNodeFromParent(altNode);
		}
		else
		{
			//we need to find the ContentNode that holds this modelAlt
			MutableTreeNode node = Browser.getBrowserFrame().getProjectTree().getNodeForObject(alternative);
			
			if (node == null) {
				// we didn't find the node. See if the selected node is the
				// one we want.
				node = Browser.getBrowserFrame().getProjectTree().getSelectedNode();
				if (node instanceof ModelAltContentNode) {
					if (((ModelAltContentNode) node).getModelAlternative() != alternative)
					{
						node = null; // not the node we're looking for.
					}
				}
				else
				{
					node = null; // not the node we're looking for.
				}
			}
			
			if (node != null)
			{
				((DefaultTreeModel)Browser.getBrowserFrame().getProjectTree().getModel()).removeNodeFromParent(node);
			}
		}
    }
    
    protected void saveAction(ModelAlternative alternative)
    {
		ModelAlternative alt = null;
    	if( alternative == null )
		{
    		alt = this.getSelectedAltInContentTree();
		}
		else
		{
			alt = alternative;
		}
		
		SelfContainedPluginAlt pluginAlt = getAlt(alt);
		if( pluginAlt != null )
		{
			if( ! pluginAlt.saveData( pluginAlt.getFile() ) )
			{
				System.out.println("saveAction:failed to save " + this.getName() + " alternative " + pluginAlt.getName());
                String msg = PluginI18n.getI18n("Plugin.Msg.SaveAltFailed").format( pluginAlt.getName() );
                String title =  PluginI18n.getI18n("Plugin.Msg.SaveAltFailed.Title").format( pluginAlt.getName() );
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
			}
		}
    }
    
    protected void saveAsAction(ModelAlternative alternative)
    {
		ModelAlternative alt = null;
		if( alternative == null )
		{
			alt = this.getSelectedAltInContentTree();
		}
		else
		{
			alt = alternative;
		}

		SelfContainedPluginAlt pluginAlt = getAlt(alt);
		if( pluginAlt == null )
		{
			return;
		}

		BrowserFrame frame = Browser.getBrowserFrame();
		SaveAsDialog dlg = new SaveAsDialog(frame, pluginAlt, getName());
		boolean tryAgain = true;
		// The dialog is shown again until the user cancels or enters a name that no entry in
		// _altList has. Names are compared exactly, so case matters.
		while( tryAgain )
		{
			dlg.setVisible(true);				
			if( dlg.isCanceled() )
			{
				tryAgain = false;
				break;
			}
			tryAgain = false;
			for( int i = 0; i < _altList.size(); ++i)
			{
				SelfContainedPluginAlt tmpAlt = _altList.get(i);
				if( tmpAlt.getName().equals( dlg.getSaveAsName()) )
				{
					JOptionPane.showMessageDialog(frame, Hec2I18n.getI18n("Alt.Msg.AlreadyExists").format(dlg.getSaveAsName()), Hec2I18n.getI18n("Alt.Msg.AlreadyExists.Title").getText(), JOptionPane.ERROR_MESSAGE );
					tryAgain = true;
					break;
				}
			}
		}
		if( ! dlg.isCanceled() )
		{
			RmaFile file = pluginAlt.getFile();
			String path = file.getParent();

			try
			{
				// The copy is written to the source's folder as name plus extension. It is added
				// to _altList before saveData, and the save result is not checked.
				E newAlt = (E) pluginAlt.clone();
				newAlt.setName(dlg.getSaveAsName());
				newAlt.setDescription(dlg.getSaveAsDescription());

				String fName = path + RmaFile.separator + newAlt.getName() +  getAltFileExtension();
				file = FileManagerImpl.getFileManager().getFile(fName);
				newAlt.setFile(file);

				_altList.add(newAlt);
				newAlt.saveData( newAlt.getFile() );
			}
			catch( CloneNotSupportedException cnse)
			{
				System.out.println("saveAsAction:Caught CloneNotSupportedException." + "\n" + cnse.getLocalizedMessage() );
			}

			// The tree is refreshed even when cloning failed.
			frame.getProjectTree().updateContentTree();


		}
    }
    
    protected void editAction(ModelAlternative alternative)
    {
		ModelAlternative alt = null;
    	if( alternative == null )
		{
    		alt = this.getSelectedAltInContentTree();
		}
		else
		{
			alt = alternative;
		}

		displayApplication(alt);
    }
    
    
    public ModelAlternative getSelectedAltInContentTree()
    {
		ModelAlternative alt = null;
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree contentTree = frame.getContentTree();
		ModelAltContentNode altNode = null;
		MutableTreeNode selectedNode = contentTree.getSelectedNode();

		if( ! (selectedNode instanceof ModelAltContentNode) )
		{
			return null;
		}
		else
		{
			altNode = (ModelAltContentNode) selectedNode;
			alt = altNode.getModelAlternative();
		}

		return alt;
    }
    

    
	public E getAlt( String altName ) 
	{
		Iterator<E> it = _altList.iterator( );
		if( altName == null ) 
			return null;
		while( it.hasNext( )) 
		{
			E alt = it.next();
			if( alt == null ) 
			{
				// A null entry is dropped from _altList as a side effect of the lookup.
				it.remove( ); 
				continue;
			}
			if( altName.equals(alt.getName()) ) 
			{
				return alt;
			}
		}
		System.out.println("getAlt:failed to find Alternative for " + altName );
		return null;
	}

	public E getAlt(ModelAlternative alternative) 
	{
		Iterator<E> it = _altList.iterator( );
		if( alternative == null ) 
			return null;
		while( it.hasNext( )) 
		{
			E alt = it.next();
			if( alt == null ) 
			{
				it.remove( ); 
				continue;
			}
			// An alternative matches by identity or by equal name, so when two alternatives share
			// a name, the first one in the list wins. Null entries found during the scan are
			// removed from _altList.
			if( (alt.getModelAlt()  == alternative) ||(alt.getName().equals(alternative.getName()) ) )
			{
				return alt;
			}
		}
		System.out.println("getAlt:failed to find Alternative for " + alternative );
		return null;
	}

    
	/**
	 * Returns the simulation copy of the given alternative.
	 * If the alternative is modified it will be saved.  
	 * 
	 * Then a copy is made to the simulation area.  It has the form of altName(fPart).
	 * We check to see if we already have a copy there and if it exists we see if it's outdated.  If it is we make a new copy.
	 * 
	 * @param alternative
	 * @return
	 */
	public E getSimulationAlt( ModelAlternative alternative )
	{
		ComputeOptions options = alternative.getComputeOptions();
		String altName = alternative.getName();
		// The simulation copy is named after the alternative and the run's F part; for example,
		// alternative "Base" with F part "RUN1" gives "Base(RUN1)". The copy built below is
		// returned without being added to _altList, so this lookup finds only entries placed there
		// by openProject or addAlternative.
		String simAltName = altName + "(" + options.getFpart() + ")";
		E riverAlt = getAlt(alternative); 
		E simulationAlt = getAlt( simAltName );
		if( simulationAlt != null )
		{
			return simulationAlt;
		}
		
		//we don't have a simulation alternative yet.   Let's try to make another
		if( riverAlt == null )
		{
			return null;
		}
		// Unsaved edits are written first so that the file copied below holds them and its
		// lastModified time is compared correctly.
		if( riverAlt.isModified() ) 
		{
			riverAlt.saveData();
		}
		
		RmaFile altFile = riverAlt.getFile();
		String simulationFolder = this.getRunDirectory(options);
		
		String fname = altFile.getName();
		String destFile = simulationFolder.concat(RmaFile.separator).concat(fname);
		RmaFile simFile = FileManagerImpl.getFileManager().getFile( destFile );
		
		System.out.println("getSimulationAlt:copying file " + altFile.getAbsolutePath() + " to " + simFile.getAbsolutePath() );
		// The existing copy is reused when it exists and the source was not modified after it;
		// otherwise it is copied again. For example, a source stamped 1000 ms with a copy stamped
		// 1200 ms is reused, while a source stamped 1300 ms is copied over it. If the copy fails,
		// null is returned.
		if(  (simFile.exists()) && (altFile.lastModified() <= simFile.lastModified()) )
		{
			//the sim file is not older
		}
		else if( ! FileManagerImpl.getFileManager().copyFile(altFile, simFile ) )
		{
			//copy has failed. 
			return null;
		}
		
		//We're here b/c the simulation file is up to date or we just successfully made it.
		//Make a new Plugin alternative 
		
		E newSimAlt = newAlternative(simFile.getAbsolutePath()); //this creates a new Alt.  We set the file and then read it.
		if( newSimAlt == null )
		{
			return null;
		}
		newSimAlt.setFile(simFile);
		newSimAlt.setProject(riverAlt.getProject());
		newSimAlt.setName(simAltName);
		if( newSimAlt.readData() )
		{
			return newSimAlt; 
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns the plugin directory inside the run directory of the options, or inside the
	 * project directory when there are no options.
	 * @param options
	 * @return
     */
	protected String getRunDirectory(ComputeOptions options) 
	{
		String prjDir = null;
		if( options != null )
		{
			prjDir = options.getRunDirectory();
		}
		else
		{
			prjDir = Project.getCurrentProject().getProjectDirectory();
		}
		String pluginDir = this.getPluginDirectory(); 
		if( prjDir.endsWith(pluginDir) || prjDir.endsWith(pluginDir + RmaFile.separator ) )
		{
			return prjDir;
		}
		return RMAIO.concatPath(prjDir, pluginDir);
	}

	
	/**
	 * Add an alternative object to our list.
	 * @param alt
     */
	public void addAlternative(E alt)
	{
		// A null alternative is ignored. The model alternative's fields are synced from alt before
		// it is added, and no check is made for an existing entry with the same name.
		if( alt != null )
		{
			ModelAlternative modelAlt = alt.getModelAlt();
			modelAlt.setName(alt.getName());
			modelAlt.setDescription(alt.getDescription());
			modelAlt.setProgram(this.getProgramOrderItem().getName());
			if( alt.getFile() != null )
				modelAlt.setFilename(alt.getFile().getAbsolutePath());
			_altList.add(alt);
		}
	}

	public List<E> getAlternativeList()
	{
		// The live list is returned, so changes made by callers affect this plugin.
		return _altList;
	}
	
	
    /**
     * The factory behind the dialog creates the alternative, so this method always returns null.
     * The content tree is refreshed afterward.
     */
    public ModelAlternative createModelAlt()
    {
    	NewObjectDialog dlg = new NewObjectDialog( Browser.getBrowserFrame(), this.getAltObjectFactory() );
    	dlg.setVisible(true);
    	Browser.getBrowserFrame().getProjectTree().updateContentTree();
    	return null;
    }
    
    
    /**
     * Maps are not supported by self-contained plugins, so nothing is done here.
     */
    public void addMap(String path) 
    {
	}

    public void removeMap(String path) 
    {
	}

	@Override
	public void editAlternative(ModelAlternative alternative)
	{
		this.displayApplication(alternative);
	}

	
	//These methods must be implemented to support the SelfContained paradigm
	/**
	 * Returns the factory used to create new alternatives.
	 * 
	 * @return NewObjectFactory
     */
    protected abstract NewObjectFactory getAltObjectFactory();
    public Project getWatProject()
    {
        return _currentProject;
    }

    
    //resolves the path against the workspace path.  The path is either relative or absolute.
    public String getAbsolutePath(String value)
    {
        // The path is resolved against the workspace path set by openProject or createProject.
        // Before either has run, that path is null.
        String wsPath = this.workspacePath();
        return RMAIO.makeAbsolutePath(wsPath, value);
    }
    
    public String getRelativePath(String value)
    {
        String wsPath = this.workspacePath();
        return RMAIO.getRelativePath(wsPath, value);
    }
    
    private String workspacePath()
    {
        return _workspacePath;
    }

    /**
     * The five actions are shared instances. Each call points them at the given alternative, so
     * actions handed out earlier now act on the latest one. With a null alternative, each action
     * falls back to the selection in the content tree.
     */
    @Override
    public List<Action> getActions(ModelAlternative alternative)
    {
        List<Action> actions = new ArrayList<Action>();
		_editAction.setModelAlternative(alternative);
		actions.add(_editAction);
		_saveAction.setModelAlternative(alternative);
		actions.add(_saveAction);
		_saveAsAction.setModelAlternative(alternative);
		actions.add(_saveAsAction);
		_renameAction.setModelAlternative(alternative);
		actions.add(_renameAction);
		_deleteAction.setModelAlternative(alternative);
		actions.add(_deleteAction);
        return actions;
    }
}
