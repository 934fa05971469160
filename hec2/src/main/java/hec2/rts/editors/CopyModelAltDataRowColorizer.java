/*
 * Runnable that sets the foreground color of the run-table row whose column 2 holds the given
 * model alternative.
 */
package hec2.rts.editors;

import hec2.plugin.model.ModelAlternative;

import java.awt.Color;

class CopyModelAltDataRowColorizer implements Runnable
{
	final ModelAlternative alternative;
	final Color color;
	final CopyModelAltDataDialog dialog;

	CopyModelAltDataRowColorizer( CopyModelAltDataDialog dialog,
		ModelAlternative alternative, Color color )
	{
		this.dialog = dialog;
		this.alternative = alternative;
		this.color = color;
	}

	public void run()
	{
		int rowCount = CopyModelAltDataDialog.getRunTable(this.dialog).getRowCount();
		for (int i = 0; i < rowCount;
		i++)
		{
			Object prop = CopyModelAltDataDialog.getRunTable(this.dialog).getValueAt(i, 2);
			// This is a reference comparison, so only that same alternative object matches. The
			// loop stops at the first match; if no row matches, nothing is recolored.
			if (prop == this.alternative)
			{
				CopyModelAltDataDialog.getRunTable(this.dialog).setRowForeground(i, this.color);
				break;
			}
		}
	}
}
