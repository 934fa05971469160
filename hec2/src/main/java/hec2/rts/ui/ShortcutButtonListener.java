/*
 * Handles the Delete, Add and Set buttons of a ShortcutsAccessory, choosing the path by action
 * command. Delete removes the selected shortcut and clears the location field. Add takes the
 * chooser's selected file or current directory, asks for an alias, rejects an alias already in use
 * and stores a new shortcut colored "black". Set applies the chooser selection. Unless a branch
 * returns early, every command ends by clearing the list and chooser selections and putting the
 * accessory into editing mode.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class ShortcutButtonListener implements ActionListener
{
	/**
	 * Owning accessory.
	 */
	final ShortcutsAccessory accessory;

	/**
	 * Constructs ShortcutButtonListener.
	 *
	 * @param accessory Owning accessory.
	 */
	ShortcutButtonListener(ShortcutsAccessory accessory)
	{
		super();
		this.accessory = accessory;
	}

	/**
	 * Processes a button push.
	 *
	 * @param ae ActionEvent.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String button = ae.getActionCommand();
		 if(button.equals("Delete"))
		 {
			int index = ShortcutsAccessory.getShortcutList(
				accessory).getSelectedIndex();
			// With no list selection there is nothing to delete; returning here also skips the
			// final reset.
			if(index == -1)
				return;
			ShortcutsAccessory.getLocationField(accessory).setText("");
			ShortcutsAccessory.getShortcuts(accessory).remove(
				index);
		}
		 if(button.equals("Add"))
		 {
			File chooser_file = ShortcutsAccessory.getFileChooser(
				accessory).getSelectedFile();
			boolean is_file = false;
			String file_path = "";
			if(chooser_file != null)
			{
				//If files are not allowed and it's not a directory, use its parent.
				if((!ShortcutsAccessory.allowsFiles(
					accessory)) && (!chooser_file.isDirectory()))
				{
					chooser_file = chooser_file.getParentFile();
				}
				file_path = chooser_file.getAbsolutePath();
				// is_file takes the value of isDirectory, so it is true for a directory, including
				// a parent substituted above, and false for a plain file; for example, selecting
				// /data/a.txt with files not allowed stores /data with is_file true.
				is_file = chooser_file.isDirectory();
			}
			else
			{
				// With no file selected, the chooser's current directory is used and the shortcut
				// is marked with is_file true.
				chooser_file = ShortcutsAccessory.getFileChooser(accessory).getCurrentDirectory();
				file_path = chooser_file.getAbsolutePath();
				is_file = true;
			}
			/* Prompt user for short name*/
			String alias_prompt = client.RtsI18n.getI18n("ShortCuts.Panel.Msg.EnterLocation").format(file_path);
			String alias_title = client.RtsI18n.getI18n("ShortCuts.Panel.Msg.EnterLocation.Title").getText();
			String ret_alias = JOptionPane.showInputDialog(accessory, alias_prompt, 
				alias_title, JOptionPane.INFORMATION_MESSAGE);
			// A null result means the user cancelled the prompt; no shortcut is added and the
			// selection reset below is skipped.
			if(ret_alias == null)
				return;
			/*
			 * reject duplicate aliases
			 */
			if(accessory.getShortCut(ret_alias) != null)
			{
				alias_prompt = 
					client.RtsI18n.getI18n("ShortCuts.Panel.Msg.DuplicateAlias").format(ret_alias);
				alias_title = client.RtsI18n.getI18n(
					"ShortCuts.Panel.Msg.DuplicateAlias.Title").getText();
				JOptionPane.showMessageDialog(accessory, alias_prompt,
					alias_title, JOptionPane.WARNING_MESSAGE);
				return;
			}
			ShortcutsAccessory.addShortcut(accessory, 
				new Shortcut(ret_alias, file_path, "black", is_file));			
		}
		// Each command is checked on its own, so an unrecognized command only performs the reset
		// below.
		if(button.equals("Set"))
		{
			ShortcutsAccessory.applyChooserSelection(accessory);
		}
		// This reset runs after every branch that did not return, leaving no list entry or chooser
		// file selected.
		ShortcutsAccessory.getShortcutList(accessory).clearSelection();
		ShortcutsAccessory.getFileChooser(accessory).setSelectedFile(null);
		ShortcutsAccessory.setEditing(accessory, true);
	}

}
