/*
 * Presents four tabbed screening forms (forecast and observed precipitation and temperature), each
 * filled from a spec supplied by a DataScreeningManager and written back to it on Apply. Each
 * inner panel copies its spec into its fields, enables the dialog's single Apply button only while
 * its required fields are complete, and on Apply copies the fields back into the spec and runs the
 * spec's screening with this dialog. The Apply handler finds the panel for the selected tab by
 * name and, if screening succeeds, reports that tab's index to the manager. The order of the
 * addTab calls in buildComponents (0 Fcst Precip, 1 Obs Precip, 2 Fcst Temp, 3 Obs Temp) must stay
 * aligned with the hard-coded indices in setSelectedType and with the index handed to
 * setDataScreened.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.hecmath.HecMathException;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import hec2.rts.plugins.standalone.impl.mfp.model.DataScreeningManager;
import hec2.rts.plugins.standalone.impl.mfp.model.DataScreeningSpecifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTabbedPane;
import rma.swing.list.RmaListModel;

public class DataScreeningDialog extends RmaJDialog
{

	/**
	 * The array order fixes the combo indices, and index 0 is preselected in buildPanel.
	 */
	private static final String[] QUALITY_FLAG_NAMES = { "Rejected", "Missing", "Questionable" };
	private DataScreeningManager _mgr;
	private RmaJButton _okButton = new RmaJButton("Apply");
	/**
	 * Apply finds the active panel by matching names, not by position, so the iteration order of
	 * this HashSet does not matter as long as each panel's name is distinct.
	 */
	private Set<ScreenMinMaxPanel> _screenPanels = new HashSet<ScreenMinMaxPanel>();
	/**
	 * These flags are read only while the tabs are built. In the manager-only constructor they are
	 * left at false, so tabs 1 to 3 start disabled there.
	 */
	private boolean _isObsPrecipEnabled;
	private boolean _isObsTempEnabled;
	private boolean _isFcstTempEnabled;
	private RmaJTabbedPane _pane;
	private boolean _wasCanceled = false;
	private AdHocDataScreeningAndFillingDialog _parent;

	/**
	 * The temperature tabs start enabled only for snowmelt alternatives. setSelectedType then
	 * enables just the tab matching type, so these flags decide the final state only when type
	 * matches none of the four cases.
	 */
	public DataScreeningDialog(AdHocDataScreeningAndFillingDialog parent, MfpAlternativeEditor editor, String type)
	{
		super(parent);
		_parent=parent;
		_isObsPrecipEnabled = true;
		_isObsTempEnabled = editor.getAlternative().isSnowMeltAlt();
		_isFcstTempEnabled = editor.getAlternative().isSnowMeltAlt();
        _mgr = new DataScreeningManager(editor.getAlternative());
		buildComponents();
		addActionListeners();

		setSelectedType(type);
	}

	/**
	 * Unlike the other constructor, no type is selected here and all enable flags are false, so
	 * only the forecast precipitation tab is usable.
	 */
	public DataScreeningDialog(DataScreeningManager mgr)
	{
		_mgr = mgr;
		buildComponents();
		addActionListeners();
	}

	private void buildComponents()
	{
		setTitle("Data Screening Dialog");
		setLayout(new GridBagLayout());
		setSize(400, 250);

		_pane = new RmaJTabbedPane();
		
		ScreenMinMaxPanel panel;
		//forecast precip panel
		panel = new ScreenMinMaxPanel(this, _mgr.getPrecipUnits());
		panel.setName("Fcst Precip");
		panel.fillPanel(_mgr.getForecastPrecipSpec());
		_pane.addTab("Fcst Precip", panel);
		_screenPanels.add(panel);

		//observed precip panel
		panel = new ScreenMinMaxPanel(this, _mgr.getPrecipUnits());
		panel.setName("Obs Precip");
		panel.fillPanel(_mgr.getObservedPrecipSpec());
		_pane.addTab("Obs Precip", panel);
		// The indices passed to setEnabledAt count addTab calls, so inserting or reordering a tab
		// shifts every index in this method and in setSelectedType.
		_pane.setEnabledAt(1, _isObsPrecipEnabled);
		_screenPanels.add(panel);

		//forecast temperature panel
		panel = new ScreenMinMaxPanel(this, _mgr.getTemperatureUnits());
		panel.setName("Fcst Temp");
		panel.fillPanel(_mgr.getForecastTemperatureSpec());
		_pane.addTab("Fcst Temp", panel);
		_pane.setEnabledAt(2, _isFcstTempEnabled);
		_screenPanels.add(panel);

		//observed temperature panel
		panel = new ScreenMinMaxPanel(this, _mgr.getTemperatureUnits());
		panel.setName("Obs Temp");
		panel.fillPanel(_mgr.getObservedTemperatureSpec());
		_pane.addTab("Obs Temp", panel);
		_pane.setEnabledAt(3, _isObsTempEnabled);
		_screenPanels.add(panel);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 5, 0, 5);
		add(_pane, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 5, 0, 5);
		add(_okButton, gbc);
		// The button starts disabled and is enabled when a panel is shown or by ComputeKeyListener
		// after a keystroke in one of the three limit fields.
		_okButton.setEnabled(false);
	}
	
	public DataScreeningManager getManager()
	{
		return _mgr;
	}

	private void addActionListeners()
	{
		_okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// success stays false when storeData throws or returns false, and the manager is
				// then not marked as screened.
				boolean success = false;
				for (ScreenMinMaxPanel p : _screenPanels)
				{
					// getSelectedComponent returns the panel itself, so this matches the one panel
					// whose name equals the selected panel's name.
					if (p.getName().equals(_pane.getSelectedComponent().getName()))
					{
						try
						{
							success = p.storeData();

						}
						catch (HecMathException e1)
						{
							// The failure is only logged. Nothing is shown to the user, and
							// success keeps its prior value.
							Logger.getLogger(DataScreeningDialog.class.getName()).log(Level.SEVERE, "Unable to screen data", e1);
						}
					}
				}
				if (success)
				{
					// The tab index from 0 to 3 identifies the data type to the manager.
					_mgr.setDataScreened(_pane.getSelectedIndex());
				}
			}
		});
	}

	protected boolean wasCanceled()
	{
		return _wasCanceled;
	}
	
	private class ScreenMinMaxPanel extends RmaJPanel
	{
		/**
		 * This field holds the name used as the lookup key by the Apply handler, through the
		 * setName and getName overrides below.
		 */
		private String _name;
		private String _units;
		private RmaJDecimalField _minValueLimitTxt;
		private RmaJDecimalField _maxValueLimitTxt;
		private RmaJDecimalField _changeValueLimitTxt;
		private RmaJCheckBox _setReplaceValuesCB;
		private RmaJDecimalField _replacementValue;
		private RmaJCheckBox _setQualityFlagCB;
		private RmaJComboBox _qualityFlagCombo;
		private JLabel _minValueLimitLabel;
		private JLabel _maxValueLimitLabel;
		private JLabel _changeValueLimitLabel;
		private DataScreeningSpecifier _spec;
		private DataScreeningDialog _dlg;

		ScreenMinMaxPanel(DataScreeningDialog dlg, String units)
		{
			_dlg = dlg;
			_units = units;
			buildPanel();
		}

		/**
		 * A null spec leaves the defaults from buildPanel in place but still stores null, so a
		 * later storeData would fail. Null limits leave their fields untouched. A non-null quality
		 * turns the quality checkbox on even when useQualityFlags is false. Gridded data disables
		 * both the replacement and quality controls.
		 */
		public void fillPanel(DataScreeningSpecifier spec)
		{
			_spec = spec;
			if (_spec == null) return;
			if (spec.getMinLimit() != null) _minValueLimitTxt.setValue(spec.getMinLimit());
			if (spec.getMaxLimit() != null) _maxValueLimitTxt.setValue(spec.getMaxLimit());
			if (spec.getChangeLimit() != null) _changeValueLimitTxt.setValue(spec.getChangeLimit());
			if (spec.getReplaceValue() != null) _replacementValue.setValue(spec.getReplaceValue());
			_setReplaceValuesCB.setSelected(spec.isUseReplaceValue());
			_setQualityFlagCB.setSelected(spec.useQualityFlags());
			if (spec.getQuality() != null)
			{
				_setQualityFlagCB.setSelected(true);
				_qualityFlagCombo.setSelectedItem(spec.getQuality());
			}		
			if (spec.isGriddedData()) 
			{
				_setReplaceValuesCB.setEnabled(false);
				_setReplaceValuesCB.setToolTipText("Not valid option for grids");
				_replacementValue.setEnabled(false);
				_replacementValue.setToolTipText("Not valid option for grids");
				_setQualityFlagCB.setEnabled(false);
				_setQualityFlagCB.setToolTipText("Not valid option for grids");
				_qualityFlagCombo.setEnabled(false);
				_qualityFlagCombo.setToolTipText("Not valid option for grids");
			}
		}
		
		@Override
		public void setName(String name)
		{
			_name = name;
		}
		
		@Override
		public String getName()
		{
			return _name;
		}

		/**
		 * Writes every field into the spec, including blank fields and controls disabled for
		 * grids, and then runs the spec's screening. It returns screenData's result and requires
		 * that fillPanel was earlier given a non-null spec.
		 */
		public boolean storeData() throws HecMathException
		{
			_spec.setMinLimit(_minValueLimitTxt.getValue());
			_spec.setMaxLimit(_maxValueLimitTxt.getValue());
			_spec.setChangeLimit    (_changeValueLimitTxt.getValue());
			_spec.setUseReplaceValue(_setReplaceValuesCB.isSelected());
			_spec.setReplaceValue(_replacementValue.getValue());
			_spec.setUseQualityFlags(_setQualityFlagCB.isSelected());
			_spec.setQuality((String)_qualityFlagCombo.getSelectedItem());
			if (!_spec.screenData(_dlg)) return false;
			return true;
		}

		protected void buildPanel()
		{
			setLayout(new GridBagLayout());

			_minValueLimitLabel = new JLabel("Minimum Value Limit (" + _units + "):");
			_minValueLimitLabel.setDisplayedMnemonic('M');
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_minValueLimitLabel, gbc);

			_minValueLimitTxt = new RmaJDecimalField();
			_minValueLimitLabel.setLabelFor(_minValueLimitTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_minValueLimitTxt, gbc);
			
			// This blank label only reserves width in column 2 so the value fields do not stretch
			// across the panel.
			JLabel label = new JLabel("                    ");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 5, 0, 5);
			add(label, gbc);
			
			_maxValueLimitLabel = new JLabel("Maximum Value Limit (" + _units + "):");
			_maxValueLimitLabel.setDisplayedMnemonic('a');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_maxValueLimitLabel, gbc);

			_maxValueLimitTxt = new RmaJDecimalField();
			_maxValueLimitLabel.setLabelFor(_maxValueLimitTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_maxValueLimitTxt, gbc);

			_changeValueLimitLabel = new JLabel("Change Value Limit (" + _units + "):");
			_changeValueLimitLabel.setDisplayedMnemonic('C');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_changeValueLimitLabel, gbc);

			_changeValueLimitTxt = new RmaJDecimalField();
			_changeValueLimitLabel.setLabelFor(_changeValueLimitTxt);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_changeValueLimitTxt, gbc);

			_setReplaceValuesCB = new RmaJCheckBox("Set invalid values to:");
			_setReplaceValuesCB.setMnemonic('S');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 5, 0, 5);
			add(_setReplaceValuesCB, gbc);

			_replacementValue = new RmaJDecimalField();
			_setReplaceValuesCB.setLabelFor(_replacementValue);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_replacementValue, gbc);
			
			// Tells the user that a blank replacement field stands for a missing value.
			JLabel jl = new JLabel("Leave blank for missing");
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,5);
			add(jl, gbc);

			_setQualityFlagCB = new RmaJCheckBox("Set Quality Flag to:");
			_setQualityFlagCB.setMnemonic('Q');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_setQualityFlagCB, gbc);

			_qualityFlagCombo = new RmaJComboBox(new RmaListModel(false, (Object[]) QUALITY_FLAG_NAMES));
			_qualityFlagCombo.setEnabled(false);
			label.setLabelFor(_qualityFlagCombo);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 4;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2, 5, 0, 5);
			add(_qualityFlagCombo, gbc);
			
			// With Rejected preselected and replacement turned on, isComputable at first depends
			// only on the three limit fields being filled.
			_qualityFlagCombo.setSelectedIndex(0);
			_setReplaceValuesCB.setSelected(true);

			// Among the controls only the limit fields trigger a re-check, so toggling a checkbox
			// does not update the Apply button until the next keystroke in one of these fields or
			// the panel is shown again.
			ComputeKeyListener kl = new ComputeKeyListener();
			_minValueLimitTxt.addKeyListener(kl);
			_maxValueLimitTxt.addKeyListener(kl);
			_changeValueLimitTxt.addKeyListener(kl);
			
			_setQualityFlagCB.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Keeps the combo usable only while its checkbox is ticked.
					_qualityFlagCombo.setEnabled(_setQualityFlagCB.isSelected());
				}
			});
		}

		/**
		 * The inner panel drives the outer dialog's shared button, so the last panel to receive a
		 * keystroke decides its state.
		 */
		private void setComputeButtonEnabled(boolean b)
		{
			_okButton.setEnabled(b);
		}

		@Override
		public void setVisible(boolean b)
		{
			super.setVisible(b);
			if (b) setComputeButtonEnabled(isComputable());
		}
		
		class ComputeKeyListener extends KeyAdapter
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				setComputeButtonEnabled(isComputable());
			}
		}

		/**
		 * All three limit fields must hold text, at least one action must be ticked, and a ticked
		 * quality flag needs a selection. For example, min "0", max "10" and a blank change field
		 * gives false.
		 */
		public boolean isComputable()
		{
			if (_minValueLimitTxt.getText().length() == 0)
				return false;
			else if (_maxValueLimitTxt.getText().length() == 0)
				return false;
			else if (_changeValueLimitTxt.getText().length() == 0)
				return false;
			else if (!_setReplaceValuesCB.isSelected() && !_setQualityFlagCB.isSelected())
				return false;
			else if (_setQualityFlagCB.isSelected() && _qualityFlagCombo.getSelectedIndex() == -1)
				return false;

			return true;
		}

		/**
		 * A field value of negative infinity is returned as -Float.MAX_VALUE, which keeps the
		 * result within float range. The three getters below follow the same rule.
		 */
		public double getMinValueLimit()
		{
			double value = _minValueLimitTxt.getValueUndefined();
			if (value == Double.NEGATIVE_INFINITY)
				return -Float.MAX_VALUE;
			return value;
		}

		public double getMaxValueLimit()
		{
			double value = _maxValueLimitTxt.getValueUndefined();
			if (value == Double.NEGATIVE_INFINITY)
				return -Float.MAX_VALUE;
			return value;
		}

		public double getChangeValueLimit()
		{
			double value = _changeValueLimitTxt.getValueUndefined();
			if (value == Double.NEGATIVE_INFINITY)
				return -Float.MAX_VALUE;
			return value;
		}

		public double getReplacementValue()
		{
			double value = _replacementValue.getValueUndefined();
			if (value == Double.NEGATIVE_INFINITY)
				return -Float.MAX_VALUE;
			return value;
		}

		public boolean getReplaceValueCheckbox()
		{
			return _setReplaceValuesCB.isSelected();
		}

		/**
		 * Only a TimeSeriesContainer enables the panel. Any other container, and null, disables
		 * it.
		 */
		public void setSelectedDataContainer(DataContainer dc)
		{
			setEnabled(dc instanceof TimeSeriesContainer);
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			// Enabling re-syncs the combo to its checkbox. Disabling affects only the panel, so
			// child controls keep their own enabled state.
			if (enabled) _qualityFlagCombo.setEnabled(_setQualityFlagCB.isSelected());
		}
	}

	/**
	 * Shows the dialog with a manager built from a null alternative and no owner.
	 */
	public static void main(String[] args)
	{
		DataScreeningDialog dsd = new DataScreeningDialog(new DataScreeningManager(null));
		dsd.setVisible(true);
	}

	/**
	 * Enables and selects only the tab whose title equals type, and disables the other three. A
	 * type matching no case leaves the tabs unchanged, and a null type throws NullPointerException
	 * from the String switch.
	 */
	public void setSelectedType(String type)
	{
		switch (type)
		{
		case "Fcst Precip":
			_pane.setEnabledAt(0, true);
			_pane.setEnabledAt(1, false);
			_pane.setEnabledAt(2, false);
			_pane.setEnabledAt(3, false);
			_pane.setSelectedIndex(0);
			break;
		case "Obs Precip":
			_pane.setEnabledAt(0, false);
			_pane.setEnabledAt(1, true);
			_pane.setEnabledAt(2, false);
			_pane.setEnabledAt(3, false);
			_pane.setSelectedIndex(1);
			break;
		case "Fcst Temp":
			_pane.setEnabledAt(0, false);
			_pane.setEnabledAt(1, false);
			_pane.setEnabledAt(2, true);
			_pane.setEnabledAt(3, false);
			_pane.setSelectedIndex(2);
			break;
		case "Obs Temp":
			_pane.setEnabledAt(0, false);
			_pane.setEnabledAt(1, false);
			_pane.setEnabledAt(2, false);
			_pane.setEnabledAt(3, true);
			_pane.setSelectedIndex(3);
			break;
		}
	}
}
