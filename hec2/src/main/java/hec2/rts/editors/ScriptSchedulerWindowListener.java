/*
 * Hides the scheduler dialog when its window is closing. No other state is set by this listener.
 */
package hec2.rts.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

 class ScriptSchedulerWindowListener extends WindowAdapter
 {
	 final ScriptSchedulerJDialog dialog;

	 ScriptSchedulerWindowListener( ScriptSchedulerJDialog dialog )
	 {
		 super();
		 this.dialog = dialog;
	 }

	 public void windowClosing(WindowEvent evt)
	 {
		 this.dialog.setVisible(false);
	 }
}
