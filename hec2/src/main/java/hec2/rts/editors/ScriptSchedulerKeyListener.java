/*
 * On each key release, refreshes the scheduler dialog through updateFromInput and then puts back
 * the source's verifier.
 */
package hec2.rts.editors;

import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class ScriptSchedulerKeyListener extends KeyAdapter
{
	final ScriptSchedulerJDialog dialog;

	ScriptSchedulerKeyListener( ScriptSchedulerJDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent evt)
	{
	}

	public void keyReleased(KeyEvent evt)
	{
		JComponent src = (JComponent)evt.getComponent();
		InputVerifier iv = null;
		// the source's input verifier is suspended while the dialog updates
		if (src != null)
		{
			iv = src.getInputVerifier();
			src.setInputVerifier(null);
		}

		ScriptSchedulerJDialog.updateFromInput(this.dialog);
		// The saved verifier is restored even when it was null, so the component ends in its prior
		// state. A null source skips both the removal and the restore.
		if (src != null) src.setInputVerifier(iv);

	}
}
