/*
 * Registers a plugin whose alternatives each name a script file and can be computed, edited,
 * copied to run directories and deleted. For a compute, the project copy of an alternative is not
 * used: getScriptingAlt builds a new instance read from the run directory under the plugin
 * directory, and needToCompute, compute and editAction (when compute options exist) work on that
 * copy. copyModelFiles saves the project alternative first, then pairs its file with a
 * run-directory file of the same name. The volatile _computingAlt is set only while compute runs,
 * so cancelCompute can reach the alternative being computed.
 */
package hec2.rts.plugins.standalone.impl.scripting;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.CreatablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.AbstractSelfContainedPlugin;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugins.standalone.impl.scripting.editors.ScriptingAltEditor;
import hec2.rts.plugins.standalone.impl.scripting.factory.ScriptingAltObjectFactory;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;
import hec2.rts.ui.RtsTabType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;

public class ScriptingPlugin extends
		AbstractSelfContainedPlugin<ScriptingPluginAlt> implements RtsPlugin, SelfContainedPlugin, CreatablePlugin {

	/**
	 * Non-null only between the lookup in compute and its finally block; volatile so a
	 * cancelCompute call on another thread sees the current value.
	 */
	private volatile ScriptingPluginAlt _computingAlt;

	/**
	 * Registration with RtsPluginManager is the last step, after the program order item (ordering
	 * disabled, order 3) and the name are set.
	 */
	public ScriptingPlugin() {
		super();
		boolean enableOrdering = false;

		int modelOrder = 3;

		String pluginName = ScriptingPluginI18n.getI18n("Plugin.Scripting.ShortName").getText();

		setProgramOrderItem(new ProgramOrderItem(pluginName, // modelName
				ScriptingPluginI18n.getI18n("Plugin.Scripting.Description").getText(), // modelDescrip
				enableOrdering, // enableOrdering
				modelOrder, // modelOrder
				ScriptingPluginI18n.getI18n("Plugin.Scripting.ShortName").getText(), // modelShortName
				ScriptingPluginI18n.getI18n("Plugin.Scripting.Icon").getText())); // path to iconfile

		setName(pluginName);

		RtsPluginManager.register(this);
	}

	/**
	 * Saves only alternatives flagged as modified, and returns true whatever saveData does.
	 */
	public boolean saveProject() {
		for (int i = 0; i < _altList.size(); ++i) {
			if (_altList.get(i).isModified()) {
				ScriptingPluginAlt alt = _altList.get(i);
				alt.saveData();
			}
		}
		return (true);
	}

	/**
	 * Opens a modal editor over the whole alternative list; setVisible blocks until the dialog
	 * closes.
	 */
	public boolean displayApplication() {
		ScriptingAltEditor sap = new ScriptingAltEditor(
				Browser.getBrowserFrame(), true);
		sap.setSelectionList(_altList);
		sap.setVisible(true);
		return true;
	}

	public String getVersion() {
		return "0.8";
	}

	/**
	 * Decides on the run-directory copy: false if none is found, true if either the alternative
	 * file or the script file is missing or changed after timeToCompare. Example: timeToCompare at
	 * 1000 ms, alternative file modified at 900 and script at 1200 gives true because the script
	 * is newer.
	 */
	public boolean needToCompute(ModelAlternative aModelAlt, HecTime timeToCompare) {
		ScriptingPluginAlt alt = getScriptingAlt(aModelAlt);
		if (alt == null){
			return false;
		}
		RmaFile alternativeFile = alt.getFile();
		if (alternativeFile == null){
			return true;
		}
		if (timeToCompare.getTimeInMillis() < alternativeFile.lastModified()){
			return true;
		}
		
		// The script filename comes from the copy just read from the run directory, not from the
		// project alternative.
		String scriptFile = alt.getScriptFilename();
		RmaFile computeFile = FileManagerImpl.getFileManager().getFile(scriptFile);
		if (computeFile == null){
			return true;
		}
		if (timeToCompare.getTimeInMillis() < computeFile.lastModified()){
			return true;
		}
		return false;
	}

	/**
	 * Returns false for a null alternative or when no run-directory copy can be built; otherwise
	 * returns whatever the copy's compute returns.
	 */
	public boolean compute(ModelAlternative aModelAlternative) {
		if (aModelAlternative == null) {
            System.out.println("compute:no ModelAlternative specified.");
			return (false);
		}

		ComputeOptions co = aModelAlternative.getComputeOptions();

		// getScriptingAlt builds a new instance each time, so the listeners added below attach
		// only to this compute's copy.
		_computingAlt = getScriptingAlt(aModelAlternative);

		if (_computingAlt == null) {
            System.out.println("compute:Failed to find Supplemental Alternative for " + aModelAlternative);
			return (false);
		}

		// Each plugin-level compute listener is added to the copy so it receives this compute's
		// events.
		for (int i = 0; i < _computeListeners.size(); ++i) {
			_computingAlt
					.addComputeListener(_computeListeners
							.get(i));
		}

		// Compute options are set on the copy before it computes.
		_computingAlt.setComputeOptions(co);
		try {
			return (_computingAlt.compute());
		} finally {
			// Cleared even when compute throws, so a later cancelCompute returns false.
			_computingAlt = null;
		}
	}



	public boolean cancelCompute() {
		// The field is read once into a local, so a concurrent reset to null between the check and
		// the call cannot cause a null dereference.
		ScriptingPluginAlt computingAlt = _computingAlt;
		if (computingAlt != null) {
			return (computingAlt.cancelCompute());
		}

		return (false);
	}

	/**
	 * Reads the copy of the alternative that lives in the compute's run directory.
	 * 
	 * @param aComputeAlternative
	 * @return the run directory copy, or null if it can't be found
	 */
	private ScriptingPluginAlt getScriptingAlt(
			ModelAlternative aComputeAlternative) {
		// Returns null when there is no alternative, no compute options, or no matching project
		// alternative.
		if (aComputeAlternative == null) {
			return (null);
		}

		ComputeOptions co = aComputeAlternative.getComputeOptions();
		if (co == null) {
			return (null);
		}

		ScriptingPluginAlt alt = getAlt(aComputeAlternative);
		if (alt == null) {
			return (null);
		}

		// The path is the run directory, then the plugin directory, then the project alternative's
		// file name.
		String name = RMAIO.concatPath(co.getRunDirectory(), getPluginDirectory());
		name = RMAIO.concatPath(name, alt.getFile().getName());
		// Plugin, project and file are set on the new instance before readData is called.
		ScriptingPluginAlt csap = newAlternative(name);
		csap.setPlugin(this);
		csap.setProject(Project.getCurrentProject());

		csap.setFile(FileManagerImpl.getFileManager().getFile(name));
		csap.readData();

		return (csap);
	}

	/**
	 * No data locations; a new empty list is returned on each call.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt,
			int schematicElementNum) {
		return new ArrayList<DataLocation>(0);
	}

	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
			throws ModelLinkingException {
		return true;

	}

	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		return new ArrayList<GraphicElement>(0);
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		List<OutputElement> oelList = new ArrayList<OutputElement>();
		return oelList;
	}

	public boolean displayEditor(GraphicElement ge) {
		System.out.println("SupplementalPlugin: displayEditor TODO implement me");
		return false;
	}

	public boolean displayOutput(OutputElement oe,
			List<ModelAlternative> modelAlternatives) throws OutputException {
		return false;
	}

	/**
	 * modelAlt must be non-null. The command strings registered here are what editAction and the
	 * compute action receive; editAction handles only "editAlternative".
	 */
	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
		List<EditAction> list = new ArrayList<EditAction>();
		
		//just returning an empty list for alternatives without compute options.
		if (modelAlt.getComputeOptions() == null)
			return list;

		String label = ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Edit") .getText();
		list.add(new EditActionImpl(label, getName(), "editAlternative"));
		list.add(new ComputeModelAction("Compute", getName(), "computeModel"));
		return list;
	}

	/**
	 * Returns null rather than an empty list, so callers must handle null.
	 */
	public List<EditAction> getGlobalEditActions(RtsTabType tabType) {
		return null;
	}

	/**
	 * Any command other than "editAlternative" is ignored. With compute options the editor shows
	 * the run-directory copy; otherwise it shows the project alternative. The editor's selection
	 * list holds only this one alternative.
	 */
	public void editAction(String s, ModelAlternative modelAlt) {
		if ("editAlternative".equals(s)){
			ScriptingPluginAlt alt;
			if (modelAlt.getComputeOptions() != null) {
				alt = getScriptingAlt(modelAlt);
			} else {
				alt = getAlt(modelAlt);
			}
			if (alt == null){
				return; // nothing to do.
			}
			List<ScriptingPluginAlt> list = new ArrayList<ScriptingPluginAlt>();
			list.add(alt);
			ScriptingAltEditor editor = new ScriptingAltEditor(Browser.getBrowserFrame(), true);
			editor.setSelectionList(list);
			editor.fillForm(alt);
			editor.setVisible(true);
		}
	}

	@Override
	public List<Action> getActions(ModelAlternative modelAlt) {
		// Delegates to the superclass without change.
		List<Action> list = super.getActions(modelAlt);
		return list;
	}

	/**
	 * Returns false if no project alternative matches. Saving first writes any pending edits to
	 * the project file before it is paired with a run-directory file.
	 */
	public boolean copyModelFiles(ModelAlternative modelAlt,
			String runDirectory, boolean isComputed) {
		ScriptingPluginAlt alt = getAlt(modelAlt);
		if (alt == null){
			return false;
		}
		alt.saveData();
		
		RmaFile destinationFile;
		RmaFile alternativeFile;
		// When isComputed, the run directory comes from the alternative's compute options, which
		// must be non-null, and the runDirectory argument is ignored.
		if (isComputed){
			destinationFile = alt.getFile();
			
			String altName = destinationFile.getName();

			String newDestination = RMAIO.concatPath(modelAlt.getComputeOptions().getRunDirectory(), getPluginDirectory());
			newDestination = RMAIO.concatPath(newDestination, altName);
			alternativeFile = FileManagerImpl.getFileManager().getFile(newDestination);
		} else {
			alternativeFile = alt.getFile();
			
			String altName = alternativeFile.getName();

			String newDestination = RMAIO.concatPath(runDirectory, getPluginDirectory());
			newDestination = RMAIO.concatPath(newDestination, altName);
			destinationFile = FileManagerImpl.getFileManager().getFile(newDestination);
		}
		
		boolean copied = FileManagerImpl.getFileManager().copyFile(destinationFile,
				alternativeFile);
		// A copy back to the project is read in again, so the alternative holds the forecast's
		// data and does not save its old data over it later.
		if (copied && !isComputed) {
			alt.readData();
		}
		return copied;
	}

	@Override
	 /**
     * If alternative is null, then pops up a ScriptingAltEditor for the whole project.
     */
    public void editAlternative(ScriptingPluginAlt alternative) {
		if (alternative == null) {
			displayApplication();
			return;
		}

		// Unlike editAction, the editor's selection list here is the whole project list, with the
		// given alternative filled in.
		ScriptingAltEditor editor = new ScriptingAltEditor(
				Browser.getBrowserFrame(), true);
		editor.setSelectionList(_altList);
		editor.fillForm(alternative);
		editor.setVisible(true);
	}

	@Override
	protected ScriptingPluginAlt newAlternative(String filename) {
		return new ScriptingPluginAlt(filename);
	}

	/**
	 * Extension for alternative files.
	 */
	public String getAltFileExtension() {
		return ".scAlt";
	}

	/**
	 * Subdirectory name used inside run directories by getScriptingAlt and copyModelFiles;
	 * changing it changes where both look for copies.
	 */
	public String getPluginDirectory() {
		return "scripting";
	}

	/**
	 * Works on the alternative selected in the content tree, not on the argument. After the user
	 * confirms, the file is deleted, then the alternative is removed from _altList and its node
	 * from the tree; a failed file delete is only printed, and both removals still happen.
	 */
	protected void deleteAction(ModelAlternative alternative) {
		// find the selected alternative so it can be removed from the _altList
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree ct = frame.getContentTree();
		MutableTreeNode mtn = ct.getSelectedNode();
			if(!(mtn instanceof ModelAltContentNode)){
			return;
		}
		ModelAltContentNode mucn = (ModelAltContentNode) mtn;
		ScriptingPluginAlt modelAlt = getAlt(mucn.getModelAlternative());
		
		int result = JOptionPane.showConfirmDialog(
				frame,
				ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Delete.Confirm").format(modelAlt.getName()),
				ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Delete.Title").getText(),
				JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION)
			return;

		// delete the alternative's file
		RmaFile alternativeFile = modelAlt.getFile();
		boolean success = alternativeFile.delete();
		if (!success){
            System.out.println("deleteAction: failed to successfully delete file: " + alternativeFile.getPath());
		}
		
		// remove data from memory
		_altList.remove(modelAlt);

		// remove from gui
		DefaultTreeModel treeModel = (DefaultTreeModel) ct.getModel();
		treeModel.removeNodeFromParent(mucn);

	}

	/**
	 * Returns null when the selected node is not a model alternative node.
	 */
	public ModelAlternative getSelectedAltInContentTree() {
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree ct = frame.getContentTree();
		MutableTreeNode mtn = ct.getSelectedNode();
			if(!(mtn instanceof ModelAltContentNode)){
			return null;
		}
		ModelAltContentNode mucn = (ModelAltContentNode) mtn;
		return mucn.getModelAlternative();
	}

	/**
	 * A new factory is built on each call, bound to this plugin.
	 */
	protected NewObjectFactory getAltObjectFactory() {
		return new ScriptingAltObjectFactory(this);
	}

	public static void main(String[] args) {
		// Constructing the plugin registers it with RtsPluginManager.
		new ScriptingPlugin();
	}

	/**
	 * Returns true regardless of the argument.
	 */
	public boolean closeForecast(String arg0) {
		return true;
	}
}
