// Stand-in for the reservoir model program's operator overrides dialog.
package hec.rss.client;

import java.awt.Frame;

import rma.swing.RmaJDialog;

public class RssSpecifyOverridesDialog extends RmaJDialog
{
	public RssSpecifyOverridesDialog(Frame owner)
	{
		super(owner, "Specify Overrides", false);
	}
}
