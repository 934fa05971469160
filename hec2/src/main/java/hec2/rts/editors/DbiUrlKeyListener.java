/*
 * On every key release, including keys that do not change text, calls DbiUrlPage.resetStateOf for
 * the page.
 */
package hec2.rts.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

 class DbiUrlKeyListener extends KeyAdapter
 {
	 final DbiUrlPage page;

	 DbiUrlKeyListener( DbiUrlPage page )
	 {
		 super();
		 this.page = page;
	 }

   @Override
public void keyReleased(KeyEvent evt)
   {
		DbiUrlPage.resetStateOf(page);
	}
}
