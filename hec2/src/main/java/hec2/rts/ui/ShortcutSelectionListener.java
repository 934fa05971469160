/*
 * Copies the shortcut selected in the accessory's list into its other controls: it enables Delete,
 * shows the alias in the location field and points the file chooser at the shortcut's path. An
 * updating flag on the accessory blocks re-entrant calls, so events fired while the controls are
 * being changed here return at once.
 */
package hec2.rts.ui;

import java.io.File;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ShortcutSelectionListener implements ListSelectionListener
{
	/**
	 * Owning accessory.
	 */
	final ShortcutsAccessory accessory;

	/**
	 * Constructs ShortcutSelectionListener.
	 *
	 * @param accessory Owning accessory.
	 */
	ShortcutSelectionListener(ShortcutsAccessory accessory)
	{
		super();
		this.accessory = accessory;
	}

	/**
	 * Updates accessory components.
	 *
	 * @param lse ListSelectionEvent.
	 */
	@Override
	public void valueChanged(ListSelectionEvent lse)
	{
		// The finally block below clears the flag on every exit, including the early return for an
		// empty selection and any exception.
		if(ShortcutsAccessory.isUpdating(this.accessory))
			return;
		ShortcutsAccessory.setUpdating(this.accessory, true);
		try
		{
			int index = ShortcutsAccessory.getShortcutList(
				this.accessory).getSelectedIndex();
			// An index of -1 means nothing is selected, so Delete is disabled and the other
			// controls keep their contents.
			if(index == -1)
			{
				ShortcutsAccessory.getDeleteButton(this.accessory).setEnabled(false);
				return;
			}
			ShortcutsAccessory.getDeleteButton(this.accessory).setEnabled(true);
			Shortcut short_cut = ShortcutsAccessory.getShortcuts(
				this.accessory).get(index);
			String alias = short_cut.getAlias();
			String path = short_cut.getPath();
			String color = short_cut.getColorString();
			// Non-black colors are prefixed to the alias; for example, color "red" with alias
			// "Home" shows "red#Home", while "black" shows just "Home".
			if(!"black".equals(color))
				alias = color + '#' + alias;
			ShortcutsAccessory.getLocationField(this.accessory).setText(alias);
			File path_file = new File(path);
			// A path naming an existing file is selected directly; a directory or a path that does
			// not exist becomes the chooser's current directory, with no file selected.
			if(path_file.isFile())
				ShortcutsAccessory.getFileChooser(this.accessory).setSelectedFile(path_file);
			else
			{
				ShortcutsAccessory.getFileChooser(this.accessory).setCurrentDirectory(path_file);
				ShortcutsAccessory.getFileChooser(this.accessory).setSelectedFile(null);
			}
		}
		finally
		{
			ShortcutsAccessory.setUpdating(this.accessory, false);
		}
	}

}
