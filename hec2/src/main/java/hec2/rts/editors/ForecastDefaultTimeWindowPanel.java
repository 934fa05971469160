/*
 * Edits the default forecast time window kept in the current project, which must be a Watershed.
 * fillPanel and savePanel both look that object up again on each call and ignore their argument.
 * When the current project is not a Watershed, fill leaves the fields unchanged and save reports
 * success without storing anything. Saving stores all seven values at once, or none if any amount
 * is negative.
 */
package hec2.rts.editors;

import com.rma.editors.PanelEditor;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.rts.model.ForecastDefaults;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;

/**
 * Editor of the watershed's default forecast time window: how far before the forecast time the
 * lookback and the extract start, how far after it the forecast ends, and whether those times are
 * moved to the start or end of their day.
 */
public class ForecastDefaultTimeWindowPanel extends AbstractEditorPanel
{
	private final PanelEditor _parent;
	/**
	 * Amounts for the three periods; each is paired with the units combo of the same name below
	 * it.
	 */
	private RmaJIntegerField _lookbackFld, _extractFld, _endFld;
	/**
	 * All three list every TimeIncrementType value, so savePanel's casts of the selection hold.
	 */
	private RmaJComboBox _lookbackUnits, _extractUnits, _endUnits;
	private JCheckBox _startEndOfDayChk;

	public ForecastDefaultTimeWindowPanel(PanelEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		_lookbackFld = new RmaJIntegerField();
		_extractFld = new RmaJIntegerField();
		_endFld = new RmaJIntegerField();
		_lookbackUnits = new RmaJComboBox(TimeIncrementType.values());
		_extractUnits = new RmaJComboBox(TimeIncrementType.values());
		_endUnits = new RmaJComboBox(TimeIncrementType.values());
		addRow(0, "Lookback:", _lookbackFld, _lookbackUnits);
		addRow(1, "Extract:", _extractFld, _extractUnits);
		addRow(2, "End:", _endFld, _endUnits);

		// The checkbox spans the whole row, and its vertical weight pushes the three rows to the
		// top.
		_startEndOfDayChk = new JCheckBox("Start and end on whole days");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_startEndOfDayChk, gbc);
	}

	/**
	 * The same constraints are reused for all three components without a gridx. With the default
	 * relative placement, each one lands in the next column of its row: label, then the widening
	 * amount, then its units.
	 */
	private void addRow(int row, String text, RmaJIntegerField amount, RmaJComboBox units)
	{
		amount.setColumns(5);
		JLabel label = new JLabel(text);
		label.setLabelFor(amount);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(amount, gbc);
		gbc.weightx = 0;
		add(units, gbc);
	}

	/**
	 * Null when no project is open or the current project is not a Watershed.
	 */
	private static ForecastDefaults getDefaults()
	{
		Project project = Project.getCurrentProject();
		return project instanceof Watershed ? ((Watershed) project).getForecastTimeWindowDefaults() : null;
	}

	@Override
	public String getTabname()
	{
		return "Default Time Window";
	}

	/**
	 * Shows the current watershed's defaults; the object is not used.
	 */
	@Override
	public void fillPanel(NamedType object)
	{
		ForecastDefaults defaults = getDefaults();
		if (defaults == null)
		{
			return;
		}
		// The lookback period is kept in the defaults' simulation time amount and increment.
		_lookbackFld.setValue(defaults.getSimulationTimeAmount());
		_lookbackUnits.setSelectedItem(defaults.getSimulationTimeIncrement());
		_extractFld.setValue(defaults.getExtractTimeAmount());
		_extractUnits.setSelectedItem(defaults.getExtractTimeIncrement());
		_endFld.setValue(defaults.getEndTimeAmount());
		_endUnits.setSelectedItem(defaults.getEndTimeIncrement());
		_startEndOfDayChk.setSelected(defaults.shouldDefaultTimesToStartEndofDay());
		// Loading the fields must not count as an edit, so the flag is cleared afterwards.
		setModified(false);
	}

	/**
	 * Stores the fields in the current watershed's defaults and marks the watershed modified.
	 */
	@Override
	public boolean savePanel(NamedType object)
	{
		ForecastDefaults defaults = getDefaults();
		if (defaults == null)
		{
			return true;
		}
		// One negative amount rejects the whole save. For example, a lookback of -2 shows the
		// warning and returns false, and none of the seven values is stored.
		if (_lookbackFld.getValue() < 0 || _extractFld.getValue() < 0 || _endFld.getValue() < 0)
		{
			JOptionPane.showMessageDialog(_parent, "The periods may not be negative.", getTabname(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		defaults.setSimulationTimeAmount(_lookbackFld.getValue());
		defaults.setSimulationTimeIncrement((TimeIncrementType) _lookbackUnits.getSelectedItem());
		defaults.setExtractTimeAmount(_extractFld.getValue());
		defaults.setExtractTimeIncrement((TimeIncrementType) _extractUnits.getSelectedItem());
		defaults.setEndTimeAmount(_endFld.getValue());
		defaults.setEndTimeIncrement((TimeIncrementType) _endUnits.getSelectedItem());
		defaults.setDefaultTimesToStartEndofDay(_startEndOfDayChk.isSelected());
		// The defaults belong to the watershed, so the project is flagged for saving. The panel's
		// own flag is then cleared because its values are now stored.
		Project.getCurrentProject().setModified(true);
		setModified(false);
		return true;
	}
}
