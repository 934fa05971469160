package hec2.rts.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Told when the model alternative key editor saves: refreshes the keys shown in the project tree.
 */
class ModelAltKeySaveListener implements ActionListener
{
	final ModelAltKeyEditorAction action;

	ModelAltKeySaveListener(ModelAltKeyEditorAction action)
	{
		this.action = action;
	}

	public void actionPerformed(ActionEvent e)
	{
		ModelAltKeyEditorAction.callUpdateAllKeys(action);
	}
}
