package hec2.rts.action;

import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeListener;

import rma.swing.action.ActionButton;

/**
 * General action for toggling on and off modules based of enabled state of some toolbar.
 * The enabled/disabled state will change depending on what module/tab is selected. It
 * change will only occur when the tab is changed. 
 */
public abstract class ModuleAction extends BrowserAction {

	public ModuleAction(I18n i18n, Object icon, String id) {
		super(i18n, icon, id);

		// Attached later on the event thread, so a subclass is fully built before any callback
		// reaches getModuleClass.
		EventQueue.invokeLater(new TabListenerTask(this));
	}

	/**
	 * A null component is ignored. For a matching component, a toolbar button bound to this action
	 * is shown or hidden. The enabled state changes only when no such button is found.
	 */
	private void updateVisibility( boolean visible, Component comp )
	{
		if( comp == null )
			return;
		
		// True when the module class is the component's own class or a subclass of it.
		if ( comp.getClass().isAssignableFrom( getModuleClass() ) ) 
		{
			PropertyChangeListener arr[] = getPropertyChangeListeners();
			if( arr != null )
			{
				for( int i=0; i<arr.length; ++i )
				{
					if( arr[i] instanceof ActionButton )
					{
						ActionButton ab = (ActionButton)arr[i];
						ab.setVisible(visible);
						// Only the first ActionButton found is changed.
						return;
					}
				}
			}
			setEnabled( visible );
		}
	}

	protected abstract Class getModuleClass();

	static void updateModuleVisibility( ModuleAction action, boolean visible, Component comp )
	{
		action.updateVisibility( visible, comp );
	}
}
