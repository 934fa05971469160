package hec2.rts.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Tracks whether the scheduler dialog's text field is empty.
 */
class ScriptSchedulerTextListener extends KeyAdapter
{
	final ScriptSchedulerJDialog dialog;

	ScriptSchedulerTextListener( ScriptSchedulerJDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void keyReleased(KeyEvent evt) {
		// Checked on release, once the field holds the key's edit. Because of the trim, text made
		// only of whitespace counts as empty.
		if (ScriptSchedulerJDialog.getTextField(this.dialog).getText().trim().length() == 0) ScriptSchedulerJDialog.setTextEmpty(this.dialog, true);
		else ScriptSchedulerJDialog.setTextEmpty(this.dialog, false);
	}
}
