/*
 * Registers a self-contained supplemental model with the RTS plugin manager and manages its
 * alternatives, each a file in the plugin's folder under the project or a forecast run directory.
 * Editing goes through SupplementalEditor, creation through SupplementalAltObjectFactory, and
 * deletion removes the file, the list entry and the tree node. To compute, the alternative linked
 * to a model alternative is re-read from its run-directory copy, given the plugin's compute
 * listeners and options, and run. copyModelFiles moves alternative files between the project
 * folder and the run directory.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTree;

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
import hec2.rts.ui.RtsTabType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.util.RMAIO;

public class SupplementalPlugin extends AbstractSelfContainedPlugin<SupplementalPluginAlt>
    implements RtsPlugin, CreatablePlugin, SelfContainedPlugin
{

    /**
     * Holds the running copy only while compute runs; the finally block there clears it, so
     * cancelCompute has something to cancel only during a compute.
     */
    private volatile SupplementalPluginAlt _computingAlt;

	/**
	 * Creates a new instance of SupplementalPlugin
	 */
	public SupplementalPlugin() 
    {
        String name = SupplementalPluginI18n.getI18n("Plugin.Supplemental.ShortName").getText();

        setProgramOrderItem(new ProgramOrderItem(
                name,
                SupplementalPluginI18n.getI18n("Plugin.Supplemental.Description").getText(),
                true, 3,
                SupplementalPluginI18n.getI18n("Plugin.Supplemental.ShortName").getText(),
                SupplementalPluginI18n.getI18n("Plugin.Supplemental.Icon").getText()));

        setName(name);

        // Registration happens in the constructor, so every new instance registers itself,
        // including the one main creates.
        RtsPluginManager.register(this);
	}

    /*
     * Save any alternatives that are modified.
     */
    
    public boolean saveProject() 
    {
        // Save the alternatives that changed our state
        for (int i=0; i < _altList.size(); i++) {
            // Only alternatives flagged as modified are written, and true is returned even when
            // nothing was saved.
            if (_altList.get(i).isModified()) {
                _altList.get(i).saveData();
            }
        }
        return true;
    }


    public boolean displayApplication() 
    {
        // The editor is modal, so setVisible blocks until it closes; it is given the plugin's own
        // _altList as its selection list.
        SupplementalEditor editor = new SupplementalEditor(Browser.getBrowserFrame(), true);
        editor.setSelectionList(_altList);
        editor.setVisible(true);

        return true;
    }

    /**
     * @return version as string
     */
    public String getVersion() 
    {
        return "1.0";
    }

    public boolean compute(ModelAlternative modelAlt) 
    {
        if (modelAlt == null) {
            System.out.println("compute:no ModelAlternative specified.");
            return false;
        }

        ComputeOptions co = modelAlt.getComputeOptions();
        
        // getForecastAlt returns a new instance read from the run directory rather than the
        // project alternative, so the compute works on the forecast copy.
        _computingAlt = getForecastAlt(modelAlt);
        if (_computingAlt == null) {
            System.out.println("compute:Failed to find Supplemental Alternative for " + modelAlt);
            return false;
        }

        // Assign compute listeners
        for (int i=0; i < _computeListeners.size(); i++) {
            _computingAlt.addComputeListener(_computeListeners.get(i));
        }

        _computingAlt.setComputeOptions(co);

        // The finally block clears _computingAlt whether compute returns or throws, so a later
        // cancelCompute returns false.
        try {
            boolean rv = _computingAlt.compute();
            return rv;
        } finally {
            _computingAlt = null;
        }
    }

    public boolean cancelCompute() 
    {
        SupplementalPluginAlt computingAlt = _computingAlt;
        if (computingAlt != null) {
            return computingAlt.cancelCompute();
        }
        return false;
    }

    private SupplementalPluginAlt
        getForecastAlt(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
            return null;

        ComputeOptions co = modelAlt.getComputeOptions();
        // Without compute options there is no run directory, so no forecast copy can be found.
        if (co == null) {
            return null;
        }

        // Find the Supplemental Alt associated with this ModelAlternative
        SupplementalPluginAlt alt = getAlt(modelAlt);
        if (alt == null)
            return null;

        // With run directory R and alternative file a.sAlt the path becomes R/supplemental/a.sAlt,
        // the same place copyModelFiles writes when toForecastFolder is true.
        String path = co.getRunDirectory();
        path = RMAIO.concatPath(path, getPluginDirectory());
        path = RMAIO.concatPath(path, alt.getFile().getName());

        // The path goes both to newAlternative and to setFile, and readData then loads the copy's
        // contents from that file.
        SupplementalPluginAlt fAlt = newAlternative(path);

        fAlt.setPlugin(this);
        fAlt.setProject(Project.getCurrentProject());

        fAlt.setFile(FileManagerImpl.getFileManager().getFile(path));
        fAlt.readData();

        return fAlt;
    }

    
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) 
    {
        // No data locations are exposed, so nothing links to or from this model; setDataLocations
        // accepts any list and reports success.
        return new ArrayList(0);
    }

    
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) 
        throws ModelLinkingException
    {
        return true;
    }

    
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) 
    {
        // no graphics at this time
        return new ArrayList(0);
    }

    
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) 
    {
        System.out.println("SupplementalPlugin: getOutputReports TODO implement me");
        return null;
    }

    
    public boolean displayEditor(GraphicElement element) 
    {
        System.out.println("SupplementalPlugin: displayEditor TODO implement me");
        return false;
    }

    
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) 
        throws OutputException
    {
        System.out.println("SupplementalPlugin:displayOutput TODO implement me");
        return false;
    }

    
    public List<EditAction> getEditActions(ModelAlternative modelAlt) 
    {
        List<EditAction> elems = new ArrayList();
        
        // Actions are only offered when the alternative has compute options
        if (modelAlt.getComputeOptions() != null) {
            String text = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Action.Edit").getText();
            // The command string editAlternative is what editAction matches on.
            EditActionImpl action = new EditActionImpl(text, getName(), "editAlternative");
            elems.add(action);

            // Also add a compute action
            ComputeModelAction caction = new ComputeModelAction("Compute", getName(),
                    "computeModel");
            elems.add(caction);
        }
        
        return elems;
    }

    /**
     * Return elements to be contributed to global edit menu.
     * @param tabType
     * @return actions
     */
    public List<EditAction> getGlobalEditActions(RtsTabType tabType) {
        return null;
    }

    
    public void editAction(String action, ModelAlternative modelAlt) 
    {
        // Any other action name is ignored.
        if ("editAlternative".equals(action)) {
            SupplementalPluginAlt alt;
            // With compute options the editor opens on the forecast copy read from the run
            // directory; otherwise it opens on the project alternative.
            if (modelAlt.getComputeOptions() != null) {
                alt = getForecastAlt(modelAlt);
            }
            else {
                alt = getAlt(modelAlt);
            }
            if (alt == null) {
                return;
            }

            // The selection list holds only this one alternative, while editAlternative offers the
            // whole _altList.
            List<SupplementalPluginAlt> altList = new ArrayList();
            altList.add(alt);
            SupplementalEditor editor = new SupplementalEditor(Browser.getBrowserFrame(), true);
            editor.setSelectionList(altList);
            editor.fillForm(alt);
            editor.setVisible(true);
        }

    }

    @Override
    public List<Action> getActions(ModelAlternative modelAlt) {
        List<Action> actions = super.getActions(modelAlt);

        return actions;
    }

    
    public boolean copyModelFiles(ModelAlternative modelAlt, String fromDir, boolean toForecastFolder) 
    {
        SupplementalPluginAlt alt = getAlt(modelAlt);
        if (alt == null) {
            return false;
        }

        alt.saveData();  // Force it to save recent changes to the "real" alternative

        RmaFile src;
        RmaFile dest;

        // With toForecastFolder the project file is copied to R/supplemental/name, where R is the
        // model alternative's run directory. Otherwise fromDir/supplemental/name is copied back
        // over the project file, so fromDir is used only in that case.
        if (toForecastFolder) {
            // we are copying from real location in project folder to sandbox forecast folder
            src = alt.getFile();  // src is real file

            String fileName = src.getName();
            String forecastFolder = modelAlt.getComputeOptions().getRunDirectory();
            String destPath = RMAIO.concatPath(forecastFolder, getPluginDirectory());
            destPath = RMAIO.concatPath(destPath, fileName);
            dest = FileManagerImpl.getFileManager().getFile(destPath);
        }
        else {
            // we are copying from sandbox forecast folder to real location in project folder
            dest = alt.getFile(); // dest is real file
            String fileName = dest.getName();

            String srcPath = RMAIO.concatPath(fromDir, getPluginDirectory());
            srcPath = RMAIO.concatPath(srcPath, fileName);
            src = FileManagerImpl.getFileManager().getFile(srcPath);

        }

        // The result is whatever the file manager reports for the copy. A copy back to the project
        // is read in again, so the alternative holds the forecast's data and does not save its old
        // data over it later.
        boolean copied = FileManagerImpl.getFileManager().copyFile(src, dest);
        if (copied && !toForecastFolder) {
            alt.readData();
        }
        return copied;
    }

    @Override
    public void editAlternative(SupplementalPluginAlt alt)
    {
        if (alt == null) {
            // No alternative given; show the editor for all alternatives.
            displayApplication();
            return;
        }

        SupplementalEditor editor = new SupplementalEditor(Browser.getBrowserFrame(), true);
        // The whole alternative list is offered, and fillForm is called for alt before the modal
        // dialog opens.
        editor.setSelectionList(_altList);
        editor.fillForm(alt);
        editor.setVisible(true);
    }


    @Override
    protected SupplementalPluginAlt newAlternative(String fileNameNoExtension)
    {
        return new SupplementalPluginAlt(fileNameNoExtension);
    }

    
    protected String getAltFileExtension() 
    {
        // SupplementalAltObjectFactory appends this to the alternative name to form its file name.
        return ".sAlt";
    }

    /**
     * @return the plugin directory relative to the project directory
     */
    public String getPluginDirectory() {
        // This folder is joined under the project directory for new alternatives and under the run
        // directory for forecast copies.
        return "supplemental";
    }

    /**
     * This is called for deletion of a SupplementalAlternative.
     * @param malt - the ModelAlternative.  If null, use selected Alternative
     */
    protected void deleteAction(ModelAlternative malt)
    {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        ModelAltContentNode cNode = null;
        ModelAlternative mAlt;
        // With no model alternative given, the content tree's selection decides, and any selection
        // other than a ModelAltContentNode aborts the delete.
        if (malt == null) {
            MutableTreeNode x = cTree.getSelectedNode();
            if (!(x instanceof ModelAltContentNode)) {
                return;
            }

            cNode = (ModelAltContentNode)x;
            mAlt = cNode.getModelAlternative();
        }
        else {
            mAlt = malt;
            // The given alternative's row is the content tree's selected node when its popup was used.
            MutableTreeNode x = cTree.getSelectedNode();
            if (x instanceof ModelAltContentNode && ((ModelAltContentNode)x).getModelAlternative() == mAlt) {
                cNode = (ModelAltContentNode)x;
            }
        }
        
        SupplementalPluginAlt alt = getAlt(mAlt);
        if (alt == null) {
            return;
        }

        String msg = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Action.Delete.Confirm").format(alt.getName());
        String title = SupplementalPluginI18n.getI18n("Plugin.Supplemental.Action.Delete.Title").getText();
        int opt = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
        // Any answer but Yes, including closing the dialog, cancels the delete.
        if (opt != JOptionPane.YES_OPTION) {
            return;
        }

        RmaFile altFile = alt.getFile();
        // A failed file delete is only printed; the alternative still leaves _altList and the
        // trees.
        boolean successfullyDeleted = altFile.delete();
        if (!successfullyDeleted) {
            System.out.println("deleteAction: failed to successfully delete file: "
                               + altFile.getPath());
        }
        _altList.remove(alt);

        // So we should delete this alt from trees
        if (cNode != null) {
            DefaultTreeModel model = (DefaultTreeModel)cTree.getModel();
            model.removeNodeFromParent(cNode);
        }
        else {
            // Without a content node, remove the selected node from the project tree.
            ProjectTree pTree = frame.getProjectTree();
            if (pTree != null) {
                MutableTreeNode node = pTree.getSelectedNode();
                if (node instanceof ModelAltContentNode) {
                    ModelAltContentNode altNode = (ModelAltContentNode)node;
                    // The selected project tree node is removed only if it holds the very same
                    // model alternative object, so an unrelated selection is left alone.
                    if (altNode.getModelAlternative() == mAlt) {
                        // We need to remove this altNode from parent and selection tree
                        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)altNode.getParent();
                        parent.remove(altNode);
                        // The parent was changed directly, so nodesWereRemoved must follow to
                        // inform the tree, and the content tree is then refreshed.
                        pTree.nodesWereRemoved(parent, new TreeNode[] { altNode });
                        pTree.updateContentTree();
                    }
                }
            }
        }

    }

    /**
     * Returns the model alternative of the content tree's selected node, or null when that node is
     * not a ModelAltContentNode.
     */
    public ModelAlternative
        getSelectedAltInContentTree()
    {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        MutableTreeNode x = cTree.getSelectedNode();
        if (!(x instanceof ModelAltContentNode)) {
            return null;
        }

        ModelAltContentNode cNode = (ModelAltContentNode)x;
        ModelAlternative mAlt = cNode.getModelAlternative();
        return mAlt;
    }



    protected NewObjectFactory getAltObjectFactory() 
    {
        // Each call builds a new factory bound to this plugin.
        NewObjectFactory factory = new SupplementalAltObjectFactory(this);
        return factory;
    }
    
    public static void main(String[] args) 
    {
        new SupplementalPlugin();
    }


    public boolean closeForecast(String forecastFolder) 
    {
        // Doesn't do anything.
        return true;
    }
}
