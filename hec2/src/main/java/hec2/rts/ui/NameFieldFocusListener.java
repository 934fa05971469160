package hec2.rts.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Notifies the panel when the name field loses focus permanently.
 */
class NameFieldFocusListener implements FocusListener{

	final NewWatershedPanel panel;
	
	NameFieldFocusListener(NewWatershedPanel panel){
		super();
		this.panel= panel;
	}
			
	/**
	 * Called when focus is gained by FocusListener
	 */	
	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * Called when focus is lost by FocusListener
	 */
	public void focusLost(FocusEvent e)
	{
		// Temporary losses, such as to a popup or another window, are ignored.
		if(!e.isTemporary())
		{
			panel.nameFieldFocusLost();
		}
	}
	
}
