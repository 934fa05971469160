package hec2.rts.action;

import hec2.rts.editors.testing.ComputeConfigFileEditor;

import java.awt.event.ActionEvent;

/**
 * Edits compute testing configuration files. Shown only while compute testing is on
 * (ComputeTestingPage.updateTestingMenus).
 */
public class ComputeResultsConfigEditorAction extends RtsBrowserAction
{
	public ComputeResultsConfigEditorAction() {
		super("Compute Testing Configuration Editor...", null, "computeResultsConfigEditorAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		new ComputeConfigFileEditor().setVisible(true);
	}
}
