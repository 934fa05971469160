/*
 * Dialog that edits a copy of another time window panel. The constructor copies the source panel's
 * settings into the dialog's own panel, and edits stay in that copy. Only saveForm copies them
 * back to the source and then queues a TimeWindowApplyTask on the event queue, which runs after
 * the current event finishes.
 */
package hec2.rts.editors;

import client.RtsI18n;

import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class TimeWindowEditor extends RmaJDialog
{
	private TimeWindowPanel _timeWindowPanel;
	private ButtonCmdPanel _cmdPanel;
	protected boolean _canceled;
	private TimeWindowPanel _srcTimeWindowPanel;
	private String _title;
	
	public TimeWindowEditor(Frame parent, TimeWindowPanel srcPanel)
	{
		super(parent, true);
		_srcTimeWindowPanel = srcPanel;
		buildComponents();
		addListeners();
		// Loading needs both the source reference set above and the panel created in
		// buildComponents, so it must follow them.
		loadSourcePanel();
		pack();
		// A fixed 350 by 300 size replaces the packed size before the dialog is centered on the
		// source panel.
		setSize(350, 300);
		setLocationRelativeTo(srcPanel);
	}
	
	private void buildComponents()
	{
		_title = RtsI18n.getI18n("TimeWindowEditor.Title").getText();
		setTitle(_title);
		getContentPane().setLayout(new GridBagLayout());
		
		_timeWindowPanel = new TimeWindowPanel(true);
		_timeWindowPanel.setApplyEditButtonVisible(false);
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		// The time window panel takes all spare space, leaving the command panel at its preferred
		// height at the bottom.
		gbConstraints.weighty = 1;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_timeWindowPanel, gbConstraints);

		_cmdPanel = new ButtonCmdPanel(12);
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbConstraints);
	}
	
	private void loadSourcePanel()
	{
		_timeWindowPanel.fillPanel(_srcTimeWindowPanel);
	}
	
	private void addListeners() 
	{
		_cmdPanel.addCmdPanelListener(new TimeWindowButtonListener(this));
	}

	protected void saveForm() 
	{
		_srcTimeWindowPanel.fillPanel(_timeWindowPanel);
		EventQueue.invokeLater(new TimeWindowApplyTask(this));
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/** The time window panel the editor copies back to (for its apply task). */
	static TimeWindowPanel getSrcTimeWindowPanel(TimeWindowEditor editor) {
		return editor._srcTimeWindowPanel;
	}
}
