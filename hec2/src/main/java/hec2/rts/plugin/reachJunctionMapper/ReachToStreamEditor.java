/*
 * A dialog where the user picks a model alternative of the named plugin and edits its
 * reach-to-stream mappings on a stream tab and a junction tab. Selecting an alternative offers to
 * save pending changes, then refills both tabs with that alternative and the project's stream
 * alignment. Saving runs both tabs' savePanel, and only when both succeed does it ask the plugin
 * to persist the mappings. Done and closing the window offer to save when modified, then hide the
 * dialog. Window size and location are applied when the dialog is built and stored whenever it is
 * hidden.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.ModelAlternativeManager;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.CmdPanelEvent;
import rma.swing.CmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * Dialog holding a model-alternative combo and two mapping tabs. Apply and Done save both tabs.
 */
public class ReachToStreamEditor extends RmaJDialog
{
	private ReachToStreamPanel _reach2StreamPanel;
	private ButtonCmdPanel _cmdPanel;
	private StreamAlignmentIfc _alignment;
	private RmaJComboBox _modelAltCombo;
	private JTabbedPane _tabbedPane;
	private ReachToJunctionPanel _reach2JunctionPanel;
	private ForecastRun _forecastRun;
	private ModelAlternative _malt;
    private String _pluginName;

	/**
	 * Controls are built before the dialog is packed and placed. fillForm runs last, because it
	 * may select an alternative and fire the combo listener, which needs both tabs.
	 */
	public ReachToStreamEditor(Frame parent, boolean modal, String pluginName)
	{
		super(parent, modal);
        _pluginName = pluginName;
		buildControls();
        setEditorLocation();
		fillForm();
	}

	public ReachToStreamEditor(Dialog parent, boolean modal, String pluginName)
	{
		super(parent, modal);
        _pluginName = pluginName;
		buildControls();
        setEditorLocation();
		fillForm();
	}

	public void buildControls()
	{
		// Closing goes through the window listener below, so unsaved changes can be offered for
		// saving before the dialog hides.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle(_pluginName + " Reach to Stream Mapper");

		getContentPane().setLayout(new GridBagLayout());

		// create "Model Alternative" combo label to appear beside
		// model alternative field
		JLabel modelAltComboLabel = new JLabel("Model Alternative:");

		// create "Model Alternative" combo box
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = RmaInsets.INSETS5505;
		getContentPane().add(modelAltComboLabel, gc);
		_modelAltCombo = new RmaJComboBox();
		_modelAltCombo.setIgnoreModifiedEvents(true);
		modelAltComboLabel.setLabelFor(_modelAltCombo);
		gc.gridx = 1;
		gc.gridy = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_modelAltCombo, gc);

		_tabbedPane = new JTabbedPane();
		gc.gridx = 0;
		gc.gridy = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS0000;
		getContentPane().add(_tabbedPane, gc);

		_reach2StreamPanel = new ReachToStreamPanel(this);
		_reach2JunctionPanel = new ReachToJunctionPanel(this);
		_tabbedPane.addTab(_reach2StreamPanel.getTabname(), _reach2StreamPanel);
		_tabbedPane.addTab(_reach2JunctionPanel.getTabname(), _reach2JunctionPanel);

		// command buttons
		_cmdPanel = new ButtonCmdPanel(14);
		gc.gridx = 0;
		gc.gridy = 10;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gc);

		addListeners();

	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new CmdPanelListener()
		{
			public void doneButtonPressed(CmdPanelEvent evt)
			{
				promptToSave();
				setVisible(false);
			}

			public void applyButtonPressed(CmdPanelEvent evt)
			{
				saveForm();
			}
		});

		// Only SELECTED events act, so a switch does not also run for the deselected item. Pending
		// edits are offered for saving against the old alternative before the tabs are refilled,
		// and the modified flag is then reset.
		_modelAltCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}
				promptToSave();
				fillForm((ModelAlternative) _modelAltCombo.getSelectedItem());
				setModified(false);
			}
		});

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				promptToSave();
				setVisible(false);
			}
		});

	}

	/**
	 * On No, nothing is saved, and whatever follows (a refill or hiding the dialog) goes ahead
	 * anyway.
	 */
	protected void promptToSave()
	{
		if (isModified())
		{
			int n = JOptionPane.showConfirmDialog(this,
					"Mapping has changed. Do you want to save the changes?", "Confirm Save",
					JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION)
			{
				saveForm();
			}
		}
	}

    protected void setEditorLocation()
    {
        this.pack();

        this.setLocationRelativeTo(this.getParent());

        // Applies the stored size and location kept under a key made from the plugin name plus
        // "ReachToStreamEditor", the same key setVisible saves under.
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(
                this, _pluginName + "ReachToStreamEditor");
    }

	/**
	 * Loads the plugin's model alternatives into the combo and reads the project's stream
	 * alignment. With several alternatives, the tabs stay empty until the user picks one.
	 */
	public void fillForm()
	{
		// / get model alternatives from plugin
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
		if (plugin instanceof GraphicElementMappingPlugin == false)
		{
			System.out.println("fillForm:" + plugin + " not instanceof a GraphicElement Mapping Plugin");
			return;
		}

		List malts = ((GraphicElementMappingPlugin)plugin).getModelAlternatives(null);
		RmaListModel model = new RmaListModel(true, malts);
		_modelAltCombo.setModel(model);
		
		// / get stream alignment from GUI Project
		_alignment = (StreamAlignmentIfc) Project.getCurrentProject().getManager(
				"Stream Alignment", StreamAlignmentContainer.class);

		// _alignment must already be set, because this selection fires the combo listener, and its
		// fillForm passes _alignment to both panels.
		if (model.size() == 1)
		{
			_modelAltCombo.setSelectedIndex(0);
		}
	}

	protected void fillForm(ModelAlternative malt)
	{
		_malt = malt;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Modified events are suppressed while the panels load. The finally block restores them
		// and the cursor even if a panel throws.
		setIgnoreModifiedEvents(true);
		try
		{
			_reach2StreamPanel.fillPanel(malt, _alignment);
			_reach2JunctionPanel.fillPanel(malt, _alignment);
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	public boolean saveForm()
	{
		// The stream tab is saved first, because saving the junction tab reloads the stream tab
		// from the mappings, and the junction tab's edited rows then win.
		boolean ret = _reach2StreamPanel.savePanel() && _reach2JunctionPanel.savePanel();

		if(ret)
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
			if (plugin instanceof GraphicElementMappingPlugin == false)
			{
				System.out.println("saveForm:" + plugin + " not instanceof a GraphicElement Mapping Plugin");
				return false;
			}
			((GraphicElementMappingPlugin) plugin).saveReachMappings();
			setModified(false);
		}
		return ret;
	}

	@Override
    public void setVisible(boolean b)
    {
        // Geometry is stored on every hide, including Done and the window close.
        super.setVisible(b);
        
        if(!b)
        {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(
                    this, _pluginName + "ReachToStreamEditor");
        }
    }

	public ReachToStreamPanel getReachToStreamPanel()
	{
		return _reach2StreamPanel;
	}
	/**
	 * Finds the map schematics containing the forecast run when one is set, otherwise those
	 * containing the manager of the current alternative; the last matching manager wins. For each
	 * map with a ForecastRunGlyph, it clears the glyph's graphic elements and repaints the map.
	 */
	public void updateMaps()
	{
		List<MapSchematic> schems = null;
		if(_forecastRun != null)
		{
			schems = Browser.getBrowserFrame().getMapSchematicsContainingManager(_forecastRun);
		}
		else if(_malt != null)
		{
			List<ModelAlternativeManager> malts = Project.getCurrentProject().getManagerListForType(ModelAlternativeManager.class);
			for(int i=0; i<malts.size(); ++i)
			{
				if(malts.get(i).getModelAlternative().equals(_malt))
				{
					schems = Browser.getBrowserFrame().getMapSchematicsContainingManager((Manager) malts.get(i));
				}
			}
		}
		if(schems == null)
			return;
		
		for(int i=0; i<schems.size(); ++i)
		{
			MapPanel mp = schems.get(i).getMapPanel();
			ForecastRunGlyph owner = (ForecastRunGlyph)mp.findGlyphOfClass(ForecastRunGlyph.class.getName());
			if(owner != null)
			{
				owner.clearGraphicElements();
				mp.paintMap();
			}

		}
	}

    public String getPluginName()
    {
        return _pluginName;
    }	
}
