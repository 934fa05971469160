/*
 * Reacts to a file chooser's directory change by notifying the owning ShortcutsAccessory and then
 * calling its selectShortCut. Every other chooser property change is ignored. The notification
 * always runs before selectShortCut.
 */
package hec2.rts.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

class DirectoryChangeListener implements PropertyChangeListener
{
	/**
	 * Owning accessory.
	 */
	final ShortcutsAccessory accessory;

	/**
	 * Constructs DirectoryChangeListener.
	 *
	 * @param accessory Owning accessory.
	 */
	DirectoryChangeListener(ShortcutsAccessory accessory)
	{
		super();
		this.accessory = accessory;
	}

	/**
	 * Updates panel.
	 *
	 * @param evt Change information.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().equals(
			JFileChooser.DIRECTORY_CHANGED_PROPERTY))
		{
			ShortcutsAccessory.onDirectoryChanged(accessory);
			accessory.selectShortCut();
		}
	}

}
