/*
 * Lets typing a character jump to a row of the browser's source-location table whose first column
 * starts with that character.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ModelLinkingBrowserKeyListener implements KeyListener
{
	ModelLinkingBrowser mlb;

	ModelLinkingBrowserKeyListener(ModelLinkingBrowser p)
	{
		mlb = p;
	}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e)
	{
		// Rows are scanned top-down and matching ignores case, so typing 'a' selects the first row
		// starting with 'A' or 'a'; with no match the selection stays unchanged.
		for(int i=0;i<ModelLinkingBrowser.getSrcLocationTable(mlb).getRowCount();i++)
			if ( (String.valueOf(e.getKeyChar())).equalsIgnoreCase(
				String.valueOf(ModelLinkingBrowser.getSrcLocationTable(mlb).getValueAt(i,0).toString().charAt(0))))
			{
				ModelLinkingBrowser.getSrcLocationTable(mlb).setRowSelectionInterval(i,i);
				ModelLinkingBrowser.getSrcLocationTable(mlb).scrollRectToVisible(
					ModelLinkingBrowser.getSrcLocationTable(mlb).getCellRect(i,0,true));
				break;
			}
	}
}
