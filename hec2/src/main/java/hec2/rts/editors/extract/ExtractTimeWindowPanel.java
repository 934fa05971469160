/*
 * Edits a start and an end time, each made of a reference time item, a signed numeric offset and
 * an offset unit. It turns them into strings or loads them from a TimeWindow. ExtractTimeProvider
 * supplies the combo contents and tooltips, and parses stored times back into their parts.
 * getStartTime and getEndTime build the strings in the other direction. Both setTimeWindow
 * overloads reset or load all six controls, and a new selection in any combo marks the panel
 * modified.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.data.TimeWindow;
import hec2.rts.editors.extract.ExtractTimeProvider.OffsetItem;
import hec2.rts.editors.extract.ExtractTimeProvider.TimeItem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;

public class ExtractTimeWindowPanel extends RmaJPanel 
{
	

	private RmaJComboBox _startCombo;
	private RmaJDecimalField _startOffsetField;
	private RmaJComboBox _startUnitCombo;
	private RmaJComboBox _endUnitCombo;
	private RmaJDecimalField _endOffsetField;
	private RmaJComboBox _endCombo;
	/**
	 * Self reference read by ItemChangeListener. It is assigned after the listeners are added, and
	 * the listener checks it for null.
	 */
	protected ExtractTimeWindowPanel _panel;


	public ExtractTimeWindowPanel()
	{
		buildComponents();
		buildListeners();
		_panel = this;
	}
	
	
	/**
	 * Each combo gets its own listener that marks the panel modified when an item becomes
	 * selected.
	 */
	private void buildListeners() {
		_startCombo.addItemListener(new ItemChangeListener());
		_startUnitCombo.addItemListener(new ItemChangeListener());
		_endCombo.addItemListener(new ItemChangeListener());
		_endUnitCombo.addItemListener(new ItemChangeListener());
	}

	/**
	 * Lays out a two-row grid, row 0 for start and row 1 for end. Each row holds a label, time
	 * combo, offset label, offset field and unit combo in columns 0 to 4, and only the time and
	 * unit combos take extra width.
	 */
	private void buildComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		
		setBorder(new TitledBorder("Time Window"));

		// Start Label
		JLabel startLabel = new JLabel();
		startLabel.setText("Start:");
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(startLabel, gbc);

		// Start combo box
		_startCombo = new RmaJComboBox();
		
		// The same time list fills both the start and end combos, so both share the row order the
		// tooltip array follows.
		List<TimeItem> timeList = ExtractTimeProvider.getTimes();
		for (TimeItem strTime : timeList) {
			_startCombo.addItem(strTime);
		}
		ToolTipComboBoxRenderer startTimes = new ToolTipComboBoxRenderer(ExtractTimeProvider.getTimesToolTips());
		_startCombo.setRenderer(startTimes);
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_startCombo, gbc);

		// Offset Label
		JLabel offsetLabel = new JLabel();
		offsetLabel.setText("Offset:");
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(offsetLabel, gbc);

		// Start Offset
		_startOffsetField = new RmaJDecimalField();
		_startOffsetField.setColumns(5);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(_startOffsetField, gbc);

		// Start Offset Unit
		_startUnitCombo = new RmaJComboBox();
		// The unit list is read once here and reused for the end unit combo.
		List<OffsetItem> startUnitList = ExtractTimeProvider.getOffsetUnits();
		for (OffsetItem strUnit : startUnitList) {
			_startUnitCombo.addItem(strUnit);
		}

		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_startUnitCombo, gbc);

		
		// End Label
		JLabel endLabel = new JLabel();
		endLabel.setText("End:");
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(endLabel, gbc);

		// End combo box
		_endCombo = new RmaJComboBox();
		for (TimeItem strTime : timeList) {
			_endCombo.addItem(strTime);
		}
		ToolTipComboBoxRenderer endTimes = new ToolTipComboBoxRenderer(ExtractTimeProvider.getTimesToolTips());
		_endCombo.setRenderer(endTimes);
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_endCombo, gbc);

		// Offset Label
		JLabel endOffsetLabel = new JLabel();
		endOffsetLabel.setText("Offset:");
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(endOffsetLabel, gbc);

		// End Offset
		_endOffsetField = new RmaJDecimalField();
		_endOffsetField.setColumns(5);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(_endOffsetField, gbc);

		// End Offset Unit
		_endUnitCombo = new RmaJComboBox();
		for (OffsetItem strUnit : startUnitList) {
			_endUnitCombo.addItem(strUnit);
		}

		

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(_endUnitCombo, gbc);

	}
	
	/**
	 * Get Start Time
	 */
	public String getStartTime()
	{
		// Builds the time item name, a sign, P or PT, the offset text and the unit name. Example:
		// EXTRACT with offset text "2" and unit D gives "EXTRACT+P2D"; text "-" with unit D gives
		// "EXTRACT-P0D".
		StringBuilder startTime = new StringBuilder();
		
		startTime.append( ((TimeItem)_startCombo.getSelectedItem()).name());
		String text = _startOffsetField.getText();
		String sepStr = "PT";
		// Day offsets take a bare P and every other unit takes PT, following duration notation
		// where T starts the time part.
		if ( _startUnitCombo.getSelectedItem() == OffsetItem.D) {
			sepStr = "P";
		}
		// Empty text means a zero offset, written with an explicit plus sign.
		if (text.isEmpty()) {
			startTime.append("+" + sepStr + "0");
		}
		else if (text.startsWith("+") || text.startsWith("-")) {
			if (text.startsWith("-")) {
				startTime.append("-" + sepStr);
				if (text.length() > 1) {
					startTime.append(text.substring(1));
				}
				else {
					startTime.append("0");
				}
			}
			else {
				startTime.append("+"+ sepStr);
				if (text.length() > 1) {
					startTime.append(text.substring(1));
				}
				else {
					startTime.append("0");
				}
			}
		}
		else {
			// Unsigned text counts as positive, and its characters pass through unchanged.
			startTime.append("+" + sepStr);
			startTime.append(text);
		}
		// The unit enum's name closes the string.
		startTime.append( ((OffsetItem)_startUnitCombo.getSelectedItem()).name());
		
		return startTime.toString();
	}
	/**
	 * Get End Time
	 */
	public String getEndTime()
	{
		// Mirrors getStartTime for the end controls and produces the same format, e.g. FORECAST
		// with empty offset and unit D gives "FORECAST+P0D".
		StringBuilder endTime = new StringBuilder();
		endTime.append( ((TimeItem)_endCombo.getSelectedItem()).name());
		
		String text = _endOffsetField.getText();
		String sepStr = "PT";
		if ( _endUnitCombo.getSelectedItem() == OffsetItem.D) {
			sepStr = "P";
		}
		if (text.isEmpty()) {
			endTime.append("+" + sepStr + "0");
		}
		else if (text.startsWith("+") || text.startsWith("-")) {
			if (text.startsWith("-")) {
				endTime.append("-" + sepStr);
				if (text.length() > 1) {
					endTime.append(text.substring(1));
				}
				else {
					endTime.append("0");
				}
			}
			else {
				endTime.append("+"+ sepStr);
				if (text.length() > 1) {
					endTime.append(text.substring(1));
				}
				else {
					endTime.append("0");
				}
			}
		}
		else {
			endTime.append("+" + sepStr);
			endTime.append(text);
		}
		
		endTime.append( ((OffsetItem)_endUnitCombo.getSelectedItem()).name());
		
		return endTime.toString();
	}
	

	/**
	 * Set Time Window.
	 * @param bExtract true extract - forecast, false simstart - simend
	 */
	public void setTimeWindow( boolean bExtract)
	{
		
		// Extract mode defaults to EXTRACT through FORECAST, otherwise SIMSTART through SIMEND. In
		// both cases offsets are cleared and units reset to the first OffsetItem constant.
		if (bExtract) {
			_startCombo.setSelectedItem(TimeItem.EXTRACT);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(OffsetItem.values()[0]);
			
			_endCombo.setSelectedItem(TimeItem.FORECAST);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(OffsetItem.values()[0]);
		}
		else {
			_startCombo.setSelectedItem(TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(OffsetItem.values()[0]);
			
			_endCombo.setSelectedItem(TimeItem.SIMEND);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(OffsetItem.values()[0]);
		}
		
		
		
		
	}
	
	public void setTimeWindow( TimeWindow timeWindow)
	{
		// A missing window defaults to SIMSTART through EXTRACT, which differs from both defaults
		// of setTimeWindow(boolean).
		if (timeWindow == null) {
			_startCombo.setSelectedItem(TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(OffsetItem.values()[0]);
			
			_endCombo.setSelectedItem(TimeItem.EXTRACT);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(OffsetItem.values()[0]);
			
			return;
		}
		// Each end is loaded on its own: ExtractTimeProvider splits the stored string into time
		// item, offset text and unit. A null end falls back to the same default as a null window.
		String startTime = timeWindow.getStart();
		if (startTime != null) {
			TimeItem timeItem = ExtractTimeProvider.getTimeItem(startTime);
			_startCombo.setSelectedItem(timeItem);
			
			String offset = ExtractTimeProvider.getOffset(startTime);
			_startOffsetField.setText(offset);
			
			OffsetItem offsetItem = ExtractTimeProvider.getOffItem(startTime);
			_startUnitCombo.setSelectedItem(offsetItem);
		}
		else {
			_startCombo.setSelectedItem(TimeItem.SIMSTART);
			_startOffsetField.setText("");
			_startUnitCombo.setSelectedItem(OffsetItem.values()[0]);
		}
		String endTime = timeWindow.getEnd();
		if (endTime != null) {
			TimeItem timeItem = ExtractTimeProvider.getTimeItem(endTime);
			_endCombo.setSelectedItem(timeItem);
			
			String offset = ExtractTimeProvider.getOffset(endTime);
			_endOffsetField.setText(offset);
			
			OffsetItem offsetItem = ExtractTimeProvider.getOffItem(endTime);
			_endUnitCombo.setSelectedItem(offsetItem);
		}
		else {
			_endCombo.setSelectedItem(TimeItem.EXTRACT);
			_endOffsetField.setText("");
			_endUnitCombo.setSelectedItem(OffsetItem.values()[0]);
		}
		
	}
	
	/**
	 * Gives each list row its own tooltip while the popup is open: when a row is rendered as
	 * selected, the list's tooltip becomes the array entry at that row's index. The array needs an
	 * entry for every item index, in the combo's order.
	 */
	class ToolTipComboBoxRenderer extends BasicComboBoxRenderer
	{
	private String[] _toolTips;
	
	    public ToolTipComboBoxRenderer(String[] tooltips) {
	        _toolTips = tooltips;
	    }
	
	    @Override
	    public Component getListCellRendererComponent( JList list, Object value,
	    		int index, boolean isSelected, boolean cellHasFocus) {
	        if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	            // Index -1 is the combo's closed display cell, which has no row and so sets no
	            // tooltip.
	            if (-1 < index) {
	                list.setToolTipText(_toolTips[index]);
	            }
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }
	        setFont(list.getFont());
	        // Text comes from the item's toString, or blank for null.
	        setText( (value == null) ? "" : value.toString());
	        return this;
	    }
	}

	/**
	 * Acts only on SELECTED events, so a selection change counts once and not again for the
	 * deselected item. Programmatic setSelectedItem calls that change a selection, as in
	 * setTimeWindow, also mark the panel modified.
	 */
	private class ItemChangeListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (_panel != null) {
				_panel.setModified(true);
				}
			}
			
		}
	}

}
