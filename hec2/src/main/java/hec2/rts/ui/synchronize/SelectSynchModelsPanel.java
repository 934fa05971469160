/*
 * Presents a wizard step where the user picks either a full-study synchronization or individual
 * native models, and records that choice in the shared wizard map. fillForm stores the map and
 * rebuilds a check-box tree. A blocking call first gathers one future per plugin. Each plugin then
 * gets a node on the event thread, and its alternatives are added when a SwingWorker resolves that
 * plugin's future, or the node is dropped if nothing comes back. Validity is the radio choice
 * plus, for native models, any selected check box, and listeners re-announce it when the buttons
 * or tree change; saveForm turns the choice into a synchronizer-to-selection map.
 */
package hec2.rts.ui.synchronize;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.action.watershedsynch.FullStudyNativeSynchronizer;
import hec2.rts.action.watershedsynch.SynchronizePluginsTask;
import hec2.rts.action.watershedsynch.NativeModelSynchronizer;
import hec2.rts.plugin.NativeSyncPlugin;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import rma.swing.tree.CheckBoxEditor;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;

/**
 * Wizard panel that lets the user choose between synchronizing the full study
 * or a selection of native models. The native model tree is only enabled when
 * the native model option is selected.
 */
public class SelectSynchModelsPanel extends WizardPanel implements FillFormSaveForm
{
	/**
	 * Name returned by getPanelName for this wizard step.
	 */
	public final static String PANEL_NAME = "SelectSynchModels";
    /**
     * Wizard-map key under which saveForm stores the synchronizer-to-selection map and the static
     * getSynchables reads it back.
     */
    public final static String SYNCHABLES_KEY = "SelectSynchables";
    /**
     * Creates new form SelectSynchModelsPanel
     */
    public SelectSynchModelsPanel() {
		// treeModel is a field initialized before this body runs, so initComponents can install it
		// and the listener below attaches to the same model the tree shows.
		initComponents();
		treeModel.addTreeModelListener( new TreeModelListener() {
			@Override
			public void treeNodesChanged( TreeModelEvent e ) {
				// The source decides how the change is handled; both branches can end in a
				// validity event so the wizard can re-query isValidPanel.
				Object source = e.getSource();
				if ( source instanceof CheckBoxNode ) {
					CheckBoxNode checkBoxNode = ( CheckBoxNode ) source;
					// Fires only when this node's selected state differs from the validity last
					// recorded by isValidPanel, e.g. wasValid false and the node just checked.
					if ( wasValid != checkBoxNode.isSelected() ) {
						fireValidPanelPropertyChangeEvent();
					}
				} else if ( source instanceof DefaultTreeModel ) {
					DefaultTreeModel defaultModel = ( DefaultTreeModel ) source;
					// need to make sure we're only enabled if
					// - nativeModelButton is selected AND
					// - some node in the tree's model is selected
					fireValidPanelPropertyChangeEvent();
				}
			}

			@Override
			public void treeNodesInserted( TreeModelEvent e ) {
			}

			@Override
			public void treeNodesRemoved( TreeModelEvent e ) {
			}

			@Override
			public void treeStructureChanged( TreeModelEvent e ) {
			}
		});
    }

	/**
	 * Rebuilds the tree from the wizard data; with no data, as in main, the synchables stay null
	 * and the tree is left with just its root.
	 */
	private void fillTreeModel() {
		DefaultTreeModel model = ( DefaultTreeModel ) nativeModelTree.getModel();
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) model.getRoot();
		// Clears plugin nodes from any earlier fill so repeated fillForm calls don't stack
		// duplicates.
		root.removeAllChildren();
        Boolean isDownload = true;
        Map<SimpleRtsPlugin, Future<Collection<NamedType>>> synchables = null;
        // Without wizard data isDownload keeps its default of true and nothing is fetched.
        if ( _wizardData != null ) {
            isDownload = (Boolean) _wizardData.get("IS_DOWNLOAD");
			Identifier remoteWatershedId = ( Identifier ) _wizardData.get( "REMOTE_WATERSHED_IDENTIFIER" );
			String remoteWatershedName = ( String ) _wizardData.get( "REMOTE_WATERSHED_NAME" );
			// Blocks until the per-plugin futures are gathered; the full-study item is looked up
			// separately for the full-study choice.
			synchables = getSynchables(remoteWatershedId);
			_fullStudySynch = getFullStudySynchable( remoteWatershedId );
		}
		populateTreeModel( model, synchables, nativeModelTree );
		// Reload reports the cleared root at once; plugin nodes arrive later through invokeLater
		// and are announced by insertNodeInto.
		model.reload();
	}

	/**
	 * Returns the first item the full-study synchronizer offers for the remote watershed, or null
	 * when it offers none or returns null.
	 */
	private NamedType getFullStudySynchable( Identifier remoteWatershedId ) {
		NamedType retval = null;

		FullStudyNativeSynchronizer fss = new FullStudyNativeSynchronizer();
		Collection<NamedType> synchables = fss.getSynchable(Arrays.asList(remoteWatershedId));
		if ( synchables != null && !synchables.isEmpty() ) {
			retval = synchables.iterator().next();
		}
		return retval;
	}

	/**
	 * Returns true if any check box node in the enumeration is selected.
	 */
	private boolean hasSelectedCheckboxNode( Enumeration depthFirstEnumeration ) {
		// Stops at the first selected CheckBoxNode; nodes of other types, such as the plain root,
		// are passed over; a null enumeration gives false.
		boolean hasSelected = false;
		if (depthFirstEnumeration != null) {
			while (!hasSelected && depthFirstEnumeration.hasMoreElements()) {
				Object nextElement = depthFirstEnumeration.nextElement();
				if (nextElement instanceof CheckBoxNode) {
					CheckBoxNode checkBoxNode = (CheckBoxNode)nextElement;
					if (checkBoxNode.isSelected()) {
						hasSelected = true;
						break;
					}
				}
			}
		}
		return hasSelected;
	}

	/**
	 * Builds one map entry per top-level plugin node that yields a synchronizer, mapping it to
	 * that plugin's selected items; returns null only for a null root.
	 */
	private Map<NativeModelSynchronizer, Collection<NamedType>> getSelectedSynchables( DefaultMutableTreeNode root ) {
		Map<NativeModelSynchronizer, Collection<NamedType>> synchables = null;
		if ( root != null ) {
			synchables = new HashMap<NativeModelSynchronizer, Collection<NamedType>>();
			int j = root.getChildCount();
			for ( int i = 0; i < j; i++ ) {
				TreeNode pluginNode = root.getChildAt(i);
				// Plugin nodes without a NativeSyncPlugin user object give null here and are left
				// out of the map.
				NativeModelSynchronizer synchronizer = getSynchronizer(pluginNode);
				if ( synchronizer != null ) {
					// A plugin with alternatives a1 (checked) and a2 (unchecked) maps to [a1]; a
					// childless plugin node maps to null.
					synchables.put(synchronizer, getPluginsSynchables(pluginNode));
				}
			}
		}
		return synchables;
	}
	
	/**
	 * Returns the selected synchables below the given plugin node.
	 */
	private List<NamedType> getPluginsSynchables( TreeNode pluginNode ) {
		// Null when the node is null or has no children; otherwise a list, possibly empty,
		// gathered child by child.
		List<NamedType> selected = null;
		if ( pluginNode != null) {
			Enumeration children = pluginNode.children();
			if ( children != null && children.hasMoreElements() ) {
				selected = new ArrayList<NamedType>();
				while( children.hasMoreElements() ) {
					Object nextElement = children.nextElement();
					Collection<NamedType> selectedOnNode = this.getSelectedSynchablesRecursive(nextElement);
					if ( selectedOnNode != null && !selectedOnNode.isEmpty() ) {
						selected.addAll(selectedOnNode);
					}
				}
			}
		}
		return selected;		
	}
	
	/**
	 * Looks through the node's user object; anything but a CheckBoxNode holding a NativeSyncPlugin
	 * yields null.
	 */
	public NativeModelSynchronizer getSynchronizer( TreeNode pluginNode ) {
		NativeModelSynchronizer synchronizer = null;
		if ( pluginNode instanceof CheckBoxNode ) {
			CheckBoxNode checkBoxNode = ( CheckBoxNode ) pluginNode;
			Object userObject = checkBoxNode.getUserObject();
			if ( userObject instanceof NativeSyncPlugin ) {
				NativeSyncPlugin nsp = ( NativeSyncPlugin ) userObject;
				synchronizer = nsp.getSynchronizer();
			}
		}
		return synchronizer;
	}

	/**
	 * For a leaf node the result is either null or a one-item list holding its own selected
	 * NamedType; for a node with children the list is rebuilt from what the children return.
	 */
	private Collection<NamedType> getSelectedSynchablesRecursive( Object nextElement ) {
		Collection<NamedType> selected = null;
		NamedType selectedNamedType = getSelectedNamedType( nextElement );
		if ( selectedNamedType != null ) {
			selected = new ArrayList<NamedType>();
			selected.add(selectedNamedType);
		}
		// Descends through any TreeNode, so alternatives nested deeper than one level are still
		// collected.
		if ( nextElement instanceof TreeNode ) {
			TreeNode tn = ( TreeNode ) nextElement;
			Enumeration children = tn.children();
			if ( children != null && children.hasMoreElements() ) {
				selected = new ArrayList<NamedType>();
				while( children.hasMoreElements() ) {
					Object nextChild = children.nextElement();
					Collection<NamedType> selectedOnNode = getSelectedSynchablesRecursive( nextChild );
					if ( selectedOnNode != null && !selectedOnNode.isEmpty() ) {
						if ( selected == null ) {
							selected = new ArrayList<NamedType>();
						}
						selected.addAll(selectedOnNode);
					}
				}
			}
		}
		return selected;
	}

	/**
	 * Yields a value only for a selected CheckBoxNode whose user object is a NamedType; plain
	 * DefaultMutableTreeNode children always give null.
	 */
	private NamedType getSelectedNamedType( Object nextElement ) {
		NamedType retval = null;
		if ( nextElement != null && nextElement instanceof CheckBoxNode ) {
			final CheckBoxNode cbn = ( CheckBoxNode ) nextElement;
			if ( cbn.isSelected() ) {
				Object userObject = cbn.getUserObject();
				if ( userObject instanceof NamedType ) {
					retval = ( NamedType ) userObject;
				}
			}
		}
		return retval;
	}
	
	/**
	 * Adds one plugin's node to the tree and fills in its alternatives once that plugin's future
	 * resolves; built off the event thread and run on it through invokeLater.
	 */
	static class NodeSetRunnable implements Runnable {
		private final SimpleRtsPlugin _plug;
		private final DefaultTreeModel defaultTreeModel;
		private final JTree tree;
		private final Map<SimpleRtsPlugin, Future<Collection<NamedType>>> synchables;
		
		public NodeSetRunnable( SimpleRtsPlugin plug, 
				final DefaultTreeModel model, 
				JTree tree, 
				Map<SimpleRtsPlugin, Future<Collection<NamedType>>> syncs ) {
			_plug = plug;
			defaultTreeModel = model;
			this.tree = tree;
			synchables = syncs;
		}
		
		@Override public void run() {
			// Only logs when called from another thread; the tree work below still runs.
			if ( !SwingUtilities.isEventDispatchThread() ) {
				Logger.getLogger(SelectSynchModelsPanel.class.getName()).
						log(Level.FINE, "This needs to happen from the EDT.");
			}
			final DefaultCheckBoxNode node = new DefaultCheckBoxNode( _plug, tree );
			// Inserted at index 0 right away, so the plugin appears before its alternatives are
			// known.
			defaultTreeModel.insertNodeInto( node, ( MutableTreeNode ) defaultTreeModel.getRoot(), 0 );
			
			SwingWorker<Collection<NamedType>, Void> worker =
					new SwingWorker<Collection<NamedType>, Void>() {
						// Waits on the plugin's future off the event thread, so the blocking get
						// doesn't freeze the UI; a plugin missing from the map gives null.
						@Override protected Collection<NamedType> doInBackground() throws Exception {
							Future<Collection<NamedType>> futureSynchables = synchables.get( _plug );
							if ( futureSynchables != null ) {
								return futureSynchables.get();
							}
							return null;
						}
						// Runs on the event thread, so tree edits here are made where Swing
						// expects them; exceptions from get are logged and treated as no result.
						@Override protected void done() {
							Collection<NamedType> collection = null;
							try {
								collection = get();
							} catch (InterruptedException e) {
								Logger.getLogger(SelectSynchModelsPanel.class.getName()).
										log(Level.WARNING, "Caught InterruptedException", e);
							} catch (ExecutionException e) {
								Logger.getLogger(SelectSynchModelsPanel.class.getName()).
										log(Level.WARNING, "Caught ExecutionException", e);
							}
							if ( ( collection != null ) && ( !collection.isEmpty() ) ) {
								Logger.getLogger(SelectSynchModelsPanel.class.getName()).
										log(Level.FINER, "Plugin does have synchables.");
								// add a child node for each alternative synchable
								Iterator<NamedType> iterator = collection.iterator();
								while (iterator.hasNext()) {
									NamedType namedType = iterator.next();
									final DefaultCheckBoxNode altNode;

									altNode = new DefaultCheckBoxNode( namedType, tree);
									// Each alternative goes in at index 0, so they show in reverse
									// order of the collection: [x, y, z] ends up as z, y, x.
									defaultTreeModel.insertNodeInto( altNode, node, 0 );
								}
							} else {
								// remove plugin check box node cause no alternatives
								// came back for it
								Logger.getLogger(SelectSynchModelsPanel.class.getName()).
										log(Level.FINE, "Plugin did not generate any synchables.");
								// A null, empty or failed result removes the plugin node, so only
								// plugins with alternatives stay in the tree.
								defaultTreeModel.removeNodeFromParent( node );
							}
						}
					};
			worker.execute();
		}
	}

	/**
	 * Queues one NodeSetRunnable per plugin key; nothing is added to the tree before this method
	 * returns, and a null map adds nothing.
	 */
	private void populateTreeModel(final DefaultTreeModel defaultTreeModel, 
			Map<SimpleRtsPlugin, Future<Collection<NamedType>>> synchables, 
			JTree tree ) {
		if ( synchables != null ) {
			Set<SimpleRtsPlugin> keySet = synchables.keySet();
			for ( SimpleRtsPlugin syncPlugin : keySet ) {
				NodeSetRunnable plugRunnable = new NodeSetRunnable(syncPlugin, defaultTreeModel, tree, synchables);
				SwingUtilities.invokeLater(plugRunnable);
			}
		}
	}

	/**
	 * Submits the gathering task to a four-thread pool that is also handed to the task, then
	 * blocks until it returns the map of per-plugin futures.
	 */
	protected Map<SimpleRtsPlugin, Future<Collection<NamedType>>> getSynchables( Identifier sourceWatershedId ) {
		Map<SimpleRtsPlugin, Future<Collection<NamedType>>> synchables = null;
		ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(4);
		SynchronizePluginsTask task = new SynchronizePluginsTask(newFixedThreadPool, sourceWatershedId);
		try {
			synchables = newFixedThreadPool.submit(task).get();
		} catch (InterruptedException e) {
			// Restores the interrupt flag after get was interrupted; the method then returns null,
			// leaving the tree empty.
			Thread.currentThread().interrupt();
			Logger.getLogger(SelectSynchModelsPanel.class.getName()).
					log(Level.WARNING, "Caught InterruptedException", e);
		} catch (ExecutionException e) {
			Logger.getLogger(SelectSynchModelsPanel.class.getName()).
					log(Level.WARNING, "Caught ExecutionException", e);
		}
		return synchables;
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		buttonGroup1 = new ButtonGroup();
		nativeModelScroll = new JScrollPane();
		nativeModelTree = new JTree();
		fullStudyButton = new JRadioButton();
		nativeModelButton = new JRadioButton();

		nativeModelScroll.setName("nativeModelScroll"); // NOI18N

		// Starts disabled to match the default Full Study choice;
		// nativeModelButtonItemStateChanged toggles it.
		nativeModelTree.setEnabled(false);
		nativeModelTree.setName("nativeModelTree"); // NOI18N
		nativeModelScroll.setViewportView(nativeModelTree);

		nativeModelTree.setCellRenderer(new CheckBoxTreeRenderer());
		nativeModelTree.addMouseListener(new NodeSelectionListener(nativeModelTree));
		nativeModelTree.setCellEditor(new CheckBoxEditor());

		// Uses the field model that the constructor's listener watches, replacing the JTree
		// default.
		nativeModelTree.setModel(treeModel);
		buttonGroup1.add(fullStudyButton);
		// Full Study is the default, so a fresh panel is valid before anything is checked.
		fullStudyButton.setSelected(true);
		fullStudyButton.setText("Full Study");
		fullStudyButton.setName("fullStudyButton"); // NOI18N
		fullStudyButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				fullStudyButtonActionPerformed(evt);
			}
		});

		buttonGroup1.add(nativeModelButton);
		nativeModelButton.setText("Selected Native Models");
		nativeModelButton.setName("nativeModelButton"); // NOI18N
		nativeModelButton.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				nativeModelButtonItemStateChanged(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fullStudyButton).addComponent(nativeModelButton)).addGap(0, 286, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addGap(21, 21, 21).addComponent(nativeModelScroll, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE))).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(fullStudyButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(nativeModelButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(nativeModelScroll, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE).addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents

	private void fullStudyButtonActionPerformed( ActionEvent evt ) {//GEN-FIRST:event_jRadioButton1ActionPerformed
		Logger.getLogger(SelectSynchModelsPanel.class.getName()).
				log(Level.FINEST, "button1 jRadioButton1ActionPerformed " + evt.getActionCommand());
		fireValidPanelPropertyChangeEvent();
	}//GEN-LAST:event_jRadioButton1ActionPerformed

	private void nativeModelButtonItemStateChanged( ItemEvent evt ) {//GEN-FIRST:event_jRadioButton2ItemStateChanged
		// Enables the tree only while the native-model option is selected; the item listener fires
		// on both select and deselect, so switching back to Full Study disables it again.
		nativeModelTree.setEnabled(nativeModelButton.isSelected());
		nativeModelScroll.setEnabled(nativeModelButton.isSelected());
		fireValidPanelPropertyChangeEvent();
	}//GEN-LAST:event_jRadioButton2ItemStateChanged

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ButtonGroup buttonGroup1;
	private JRadioButton fullStudyButton;
	private JRadioButton nativeModelButton;
	private JScrollPane nativeModelScroll;
	private JTree nativeModelTree;
	// End of variables declaration//GEN-END:variables
 
	private Map _wizardData;
	/**
	 * Root shared by treeModel and read directly by hasSelectedSynchabes; its children are plugin
	 * nodes, and theirs are alternatives.
	 */
	private DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Native Models");
    private DefaultTreeModel treeModel = new DefaultTreeModel(_root);
	/**
	 * Last result of isValidPanel, compared in the tree listener to decide whether a node change
	 * is worth reporting.
	 */
	protected boolean wasValid = false;
	/**
	 * Item handed to FullStudyNativeSynchronizer when Full Study is saved; set on each fillTreeModel
	 * with wizard data, and null until then or when none is found.
	 */
	private NamedType _fullStudySynch = null;

	/**
	 * Shows the panel in a frame on the event thread with no wizard data, so fillTreeModel leaves
	 * the tree at its bare root.
	 */
	public static void main( String[] args ) {
		EventQueue.invokeLater( new Runnable() {
			@Override
			public void run() {
				boolean isDownload = true;

				JFrame parentFrame = new JFrame();
				parentFrame.setLayout( new GridBagLayout() );

				SelectSynchModelsPanel panel = new SelectSynchModelsPanel();
				panel.fillTreeModel();

				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				parentFrame.add( panel, gbc );

				parentFrame.setSize( 600,400 );
				parentFrame.setVisible( Boolean.TRUE );
				parentFrame.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );

			}
		});
	}

	public String getPanelName() {
		return PANEL_NAME;
	}

	/**
	 * Determines whether the panel is valid and remembers the result.
	 */
	public boolean isValidPanel() {
		// Records the result so later tree changes can be compared against it.
		wasValid = hasSelectedSynchabes();
		return wasValid;
	}

	/**
	 * Stores the wizard data and fills the native model tree from it.
	 *
	 * @param wizardData
	 */
	@Override
	public void fillForm( Map wizardData ) {
		// Must be stored before fillTreeModel, which reads it, and before saveForm, which writes
		// into it.
		_wizardData = wizardData;
		String localWatershedName = ( String ) wizardData.get( "LOCAL_WATERSHED_NAME" );
		String localWatershedPath = ( String ) wizardData.get( "LOCAL_WATERSHED_PATH" );
		Identifier remoteWatershedId = ( Identifier ) wizardData.get( "REMOTE_WATERSHED_IDENTIFIER" );
		String remoteWatershedName = ( String ) wizardData.get( "REMOTE_WATERSHED_NAME" );
		RmiServerInfo fileServerInfo = ( RmiServerInfo ) wizardData.get( "SELECTED_FILE_SERVER_INFO" );
		fillTreeModel();
	}

	/**
	 * Puts the selected synchables into the wizard data.
	 */
	@Override
	public void saveForm() {
		Logger.getLogger(SelectSynchModelsPanel.class.getName()).entering( SelectSynchModelsPanel.class.getName(), "saveForm" );
		
		// Null when neither radio button is selected, and that null is stored as is.
		Map<NativeModelSynchronizer, Collection<NamedType>> selectedSynchables = getSelectedSynchables();
		
		// fillForm must have run first, since _wizardData is null until then.
		_wizardData.put( SYNCHABLES_KEY, selectedSynchables );
	}
	
	/**
	 * Reads back what saveForm stored; the cast is unchecked, so a value of another type only
	 * fails where the map is used.
	 */
	public static Map<NativeModelSynchronizer, Collection<NamedType>> getSynchables( Map wizardData ) {
		return ( Map<NativeModelSynchronizer, Collection<NamedType>> ) wizardData.get( SYNCHABLES_KEY );
	}
	
	/**
	 * Adds three plugin-like nodes with check-box alternatives, mixed with plain nodes under the
	 * third; the string user objects yield no synchronizer or NamedType in the selection methods.
	 */
	public void addFakeNodes( DefaultMutableTreeNode root ) {
		DefaultMutableTreeNode parent;
		parent = new DefaultCheckBoxNode( "FakePlugin1", nativeModelTree );
		root.add( parent );
		parent.add(new DefaultCheckBoxNode("FakeAlt1", nativeModelTree));
		parent.add(new DefaultCheckBoxNode("FakeAlt2", nativeModelTree));
		parent.add(new DefaultCheckBoxNode("FakeAlt3", nativeModelTree));

		parent = new DefaultCheckBoxNode( "FakePlugin2", nativeModelTree );
		root.add( parent );
		parent.add(new DefaultCheckBoxNode("FakeAlt1", nativeModelTree));

		parent = new DefaultCheckBoxNode( "FakePlugin3", nativeModelTree );
		root.add( parent );
		parent.add(new DefaultCheckBoxNode("Plugin3Alt1", nativeModelTree));
		parent.add(new DefaultMutableTreeNode("pizza"));
		parent.add(new DefaultCheckBoxNode("Plugin3Alt2", nativeModelTree));
		parent.add(new DefaultMutableTreeNode("bananas"));
	}
	
	/**
	 * Full Study always counts as a selection; native models need at least one selected
	 * CheckBoxNode anywhere under _root.
	 */
	private boolean hasSelectedSynchabes() {
		boolean hasSelected = false;

		if ( fullStudyButton.isSelected() ) {
			hasSelected = true;
		} else if ( nativeModelButton.isSelected() ) {
			Enumeration depthFirstEnumeration = _root.depthFirstEnumeration();
			hasSelected = hasSelectedCheckboxNode(depthFirstEnumeration);
		}

		return hasSelected;
	}

	private Map<NativeModelSynchronizer, Collection<NamedType>> getSelectedSynchables() {
		Map<NativeModelSynchronizer, Collection<NamedType>> synchables = null;
		if ( fullStudyButton.isSelected() ) {
			FullStudyNativeSynchronizer fullSyncher = new FullStudyNativeSynchronizer();
			synchables = new HashMap<NativeModelSynchronizer, Collection<NamedType>>();
			// Arrays.asList keeps a null _fullStudySynch as a single null element, so the list
			// always holds exactly one item.
			synchables.put(fullSyncher, Arrays.asList(_fullStudySynch));
		} else if ( nativeModelButton.isSelected() ) {
			synchables = new HashMap<NativeModelSynchronizer, Collection<NamedType>>();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
			// The tree walk builds its own map, which becomes the result.
			synchables = getSelectedSynchables(root);
		}
		return synchables;
	}

    /**
     * Saves the selection each time the wizard moves forward, so the wizard map matches the panel
     * at that point.
     */
    public void goingToNextPanel() {
        saveForm();
    }

}
