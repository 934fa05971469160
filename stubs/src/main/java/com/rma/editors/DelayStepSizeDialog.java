// Stand-in for the host framework's animation speed dialog: play delay, fast-forward step and
// fast-forward delay.
package com.rma.editors;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJDialog;

/**
 * Edits the play delay (ms), the fast-forward step size (steps) and the fast-forward delay (ms).
 * Each row is named ("Play_Delay", "FF_Step_Size", "FF_Delay") so it can be hidden. The values
 * start from the owning animation window's.
 */
public class DelayStepSizeDialog extends RmaJDialog
{
	public static final String PLAY_DELAY = "Play_Delay";
	public static final String FF_STEP_SIZE = "FF_Step_Size";
	public static final String FF_DELAY = "FF_Delay";

	private final JSpinner _playDelay = new JSpinner(new SpinnerNumberModel(500, 0, 60000, 50));
	private final JSpinner _ffStepSize = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
	private final JSpinner _ffDelay = new JSpinner(new SpinnerNumberModel(100, 0, 60000, 50));
	private final JPanel _fields = new JPanel(new GridBagLayout());

	public DelayStepSizeDialog(Window owner, boolean modal)
	{
		super(owner, "Animation Speed", modal);
		if (owner instanceof TimeWindowEditor2)
		{
			TimeWindowEditor2 editor = (TimeWindowEditor2) owner;
			_playDelay.setValue(editor.getPlayDelay());
			_ffStepSize.setValue(editor.getFastForwardStepSize());
			_ffDelay.setValue(editor.getFastForwardDelay());
		}
		addRow(0, PLAY_DELAY, "Play delay (ms):", _playDelay);
		addRow(1, FF_STEP_SIZE, "Fast forward step size:", _ffStepSize);
		addRow(2, FF_DELAY, "Fast forward delay (ms):", _ffDelay);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			setCanceled(false);
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			setCanceled(true);
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(_fields, java.awt.BorderLayout.CENTER);
		getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
		setCanceled(true);
		pack();
		setLocationRelativeTo(owner);
	}

	private void addRow(int row, String name, String text, JSpinner field)
	{
		JLabel label = new JLabel(text);
		label.setName(name);
		field.setName(name);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		_fields.add(label, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		_fields.add(field, c);
	}

	/** Shows or hides the row with the given name. */
	public void setComponentVisible(String name, boolean visible)
	{
		for (Component c : _fields.getComponents())
		{
			if (name != null && name.equals(c.getName()))
			{
				c.setVisible(visible);
			}
		}
		pack();
	}

	public int getPlayDelay()
	{
		return ((Number) _playDelay.getValue()).intValue();
	}

	public int getFastForwardStepSize()
	{
		return ((Number) _ffStepSize.getValue()).intValue();
	}

	public int getFastForwardDelay()
	{
		return ((Number) _ffDelay.getValue()).intValue();
	}
}
