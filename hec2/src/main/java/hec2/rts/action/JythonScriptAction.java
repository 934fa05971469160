/*
 * Swing action that runs one script file through ScriptEngine.engine(), named after its
 * ScriptFile. The static runScript can also be called directly. It shows a warning and returns
 * false when the file is missing, and it prints the stack trace and returns false when execution
 * throws. equals and hashCode depend only on the script item, so two actions for equal items count
 * as the same in sets and maps.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.script.ScriptEngine;

import client.RtsI18n;
import hec2.rts.model.ScriptFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class JythonScriptAction extends AbstractAction {
	private ScriptFile _scriptItem;

	public JythonScriptAction(ScriptFile scriptItem) {
		super(scriptItem.toString());
		// The tooltip shows only the file part of the script's path, not the full path.
		putValue(Action.SHORT_DESCRIPTION, RtsI18n.getI18n("Jython.Action.ToolTip").format(
				RMAIO.getFileFromPath(scriptItem.getScriptFilename())));
		_scriptItem = scriptItem;
		this.putValue("Type", "script");
	}

	public ScriptFile getScriptItem() {
		return _scriptItem;
	}
	
	public String getScriptFileName() {
		return _scriptItem.getScriptFilename();
	}

	public void actionPerformed(ActionEvent e) {
		runScript(_scriptItem);
	}

	/**
	 * @return true if the script file executed without an error, false if it doesn't exist or failed
	 */
	public static boolean runScript(ScriptFile scriptItem) {
		String fname = scriptItem.getScriptFilename();
		/*
		 * check if the script exists if it doesn't exit with a small dialog to
		 * notify the user
		 */
		if (!FileManagerImpl.getFileManager().fileExists(fname)) {
			System.out.println("runScript:script file "+fname+" doesn't exist");
			String msg = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist").format(fname);
			String title = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		try {
			// The engine gets the file name, the current browser user and the item's display text.
			ScriptEngine.engine().execute(scriptItem.getScriptFilename(),
					Browser.getBrowser().getUser(), scriptItem.toString());
		} catch (Exception x) {
			x.printStackTrace();
			return false;
		}
		return true;
	}

	public String toString() {
		return (String) getValue(Action.NAME);
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null item hashes to 31 * 1 + 0 = 31, which matches equals treating two null items as
		// equal.
		result = prime * result + ((_scriptItem == null) ? 0 : _scriptItem.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final JythonScriptAction other = (JythonScriptAction) obj;
		// This null check lets two actions with no script item compare as equal without a
		// NullPointerException.
		if (_scriptItem == null) {
			if (other._scriptItem != null)
				return false;
		} else if (!_scriptItem.equals(other._scriptItem))
			return false;
		return true;
	}

}
