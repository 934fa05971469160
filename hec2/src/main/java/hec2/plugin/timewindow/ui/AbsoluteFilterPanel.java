package hec2.plugin.timewindow.ui;

import hec.heclib.util.HecTime;

import hec2.plugin.timewindow.filter.AbsoluteTimeFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.swing.RmaJPanel;

/**
 * Edits an absolute time filter: the date and time the window end is set to.
 */
class AbsoluteFilterPanel extends RmaJPanel
{
	private static final long serialVersionUID = 1L;

	private final JTextField _timeFld = new JTextField(16);

	AbsoluteFilterPanel() {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 0, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel("Date and time (e.g. 01Jan2020 1200):"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		add(_timeFld, gbc);
	}

	/** The filter of the date and time entered; an entry that is no date and time gives an undefined time. */
	AbsoluteTimeFilter buildTimeFilter() {
		HecTime time = new HecTime();
		time.set(_timeFld.getText().trim());
		return new AbsoluteTimeFilter(time);
	}

	void fillPanel(AbsoluteTimeFilter filter) {
		HecTime time = filter.getTime();
		_timeFld.setText(time != null && time.isDefined() ? time.dateAndTime() : "");
	}
}
