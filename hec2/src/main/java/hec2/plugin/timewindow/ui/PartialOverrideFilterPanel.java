/*
 * Two spinners hold the panel's state: fillPanel copies a filter's hour and minute into them, and
 * buildTimeFilter makes a new filter from what they show.
 */
package hec2.plugin.timewindow.ui;

import hec2.plugin.timewindow.filter.PartialOverrideFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJPanel;

/**
 * Edits a partial override filter: the time of day the window end is set to, on its own date.
 */
class PartialOverrideFilterPanel extends RmaJPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The models start both spinners at 0 and bound them to 0–23 and 0–59.
	 */
	private final JSpinner _hourSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
	private final JSpinner _minuteSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

	PartialOverrideFilterPanel() {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 0, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel("Hour:"), gbc);
		gbc.gridx = 1;
		add(_hourSpinner, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(new JLabel("Minute:"), gbc);
		gbc.gridx = 1;
		// Only the last row takes the spare space and anchors north-west, which keeps both rows at
		// the top left.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(_minuteSpinner, gbc);
	}

	PartialOverrideFilter buildTimeFilter() {
		// The casts hold because both models are built from int values, so getValue returns an
		// Integer.
		return new PartialOverrideFilter((Integer) _hourSpinner.getValue(), (Integer) _minuteSpinner.getValue());
	}

	void fillPanel(PartialOverrideFilter filter) {
		_hourSpinner.setValue(filter.getHour());
		_minuteSpinner.setValue(filter.getMinute());
	}
}
