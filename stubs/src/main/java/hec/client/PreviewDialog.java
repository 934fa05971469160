// Stand-in for the host framework's preview dialog: subclasses fill the content in buildControls.
package hec.client;

import java.awt.Dialog;

import javax.swing.JDialog;

public class PreviewDialog extends JDialog
{
	public PreviewDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	/** Builds the dialog's controls; call once after construction. */
	protected void buildControls()
	{
		getContentPane().removeAll();
	}
}
