/*
 * Adds forecast, advanced and network requirements to browser actions, alongside the inherited
 * needs-project flag. Static setters record the matching application state and walk the global
 * action list, calling setEnabled on every RtsBrowserAction that carries the matching flag.
 * setEnabled always goes through getEnabledState, so enabling is granted only when all of an
 * action's requirements hold. For example, an action needing both forecast and network stays
 * disabled after setHasForecast(true) while _networked is still false.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;
import com.rma.util.I18n;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class RtsBrowserAction extends com.rma.client.BrowserAction 
{
	// flags
	private static final int NEEDS_FORECAST=4;
	private static final int IS_ADVANCED=8;
	private static final int NETWORKED=16;

	/**
	 * Application-wide state shared by all instances; set only by the static setters below and
	 * read by getEnabledState.
	 */
	private static boolean _hasForecast;
	private static boolean _advanced;
	private static boolean _networked;
	
	public RtsBrowserAction(String name,Icon icon,Object obj,String cmd)
	{
		super(name,icon,obj,cmd);
	}

	public RtsBrowserAction(String name,Object obj,String cmd)
	{
		super(name,obj,cmd);
	}

	/**
	 * constructor takes an object that will send command
	 * events and a command for the menu system, plus
	 * the I18n object for a bundle construction
	 */
	public RtsBrowserAction(I18n i18n,Object obj,String cmd)
	{
		super(i18n,obj,cmd);
	}

	/**
	 * Requiring a forecast also turns on needs-project, but clearing it leaves needs-project as it
	 * was.
	 */
	public void	setNeedsForecast(boolean state) 
	{
		if (state)
			setNeedsProject(state);
		setBit(NEEDS_FORECAST,state); 
	}

	public boolean	getNeedsForecast() { return getBit(NEEDS_FORECAST); }
	public void setAdvanced(boolean state) { 
		setBit(IS_ADVANCED,state);
	}

	public boolean	isAdvanced() { return getBit(IS_ADVANCED); }
	public void setNeedsNetwork(boolean state) { setBit(NETWORKED,state); }
	public boolean	getNeedsNetwork() { return getBit(NETWORKED); }
	
	/**
	 * Returns false here; subclasses may override it.
	 */
	public boolean isEnsembleOnlyAction()
	{
		return false;
	}

	public static void setHasForecast(boolean tf)
	{
		List list = getActionList();
		// The state is stored before the loop so that getEnabledState, called through setEnabled,
		// already sees the new value.
		_hasForecast = tf;
		int n = list.size();

		for (int i=0; i<n; ++i)
		{
			BrowserAction a = (BrowserAction) list.get(i);
			if (a instanceof RtsBrowserAction)
			{
				RtsBrowserAction rta = (RtsBrowserAction)a;				
				if(rta.getNeedsForecast())
				{
					rta.setEnabled(tf);
				}
			}
		}
	}

	public static void setIsAdvanced(boolean state)
	{
		List list = getActionList();
		// Set first so getEnabledState passes for advanced actions; as a result the old value in
		// the property event below is always !state.
		_advanced = state;
		int n = list.size();

		for (int i=0; i<n; ++i)
		{
			BrowserAction a = (BrowserAction) list.get(i);
			if (a instanceof RtsBrowserAction)
			{
				RtsBrowserAction rta = (RtsBrowserAction)a;				
				
				if(rta.isAdvanced())
				{
					rta.setEnabled(state);
					// Besides enabling, advanced actions are shown or hidden: listeners get a
					// "visible" change and the action's menu item, if the frame finds one, is made
					// visible to match.
					rta.firePropertyChange("visible", !_advanced, state);
					
					JMenuItem menu = Browser.getBrowserFrame().findMenuForAction(rta);
					if(menu != null)
					{
						menu.setVisible(_advanced);
					}
				}
			}
		}
	}

	public static void setIsNetworked(boolean state)
	{
		List list = getActionList();
		_networked = state;
		int n = list.size();

		for (int i=0; i<n; ++i)
		{
			BrowserAction a = (BrowserAction) list.get(i);
			if (a instanceof RtsBrowserAction)
			{
				RtsBrowserAction rta = (RtsBrowserAction)a;				
				
				if(rta.getNeedsNetwork())
				{
					rta.setEnabled(state);
				}
			}
		}
	}

	/**
	 * Every enable request, including those from the static setters, is filtered through
	 * getEnabledState.
	 */
	@Override
	public void setEnabled(boolean state) 
	{
		super.setEnabled(getEnabledState(state));
	}


	/**
	 * Disabling passes straight through; enabling returns true only if each set requirement flag
	 * is met: an open project, a forecast, the network and advanced mode.
	 */
	protected boolean getEnabledState(boolean requestedState) 
	{
		if(!requestedState)
		{
			return requestedState;
		}

		if(getNeedsProject() && Project.getCurrentProject().isNoProject())
		{
			return false;
		}
		
		if(getNeedsForecast() && !_hasForecast)
		{
			return false;
		}
		
		if(getNeedsNetwork() && !_networked)
		{
			return false;
		}

		if(isAdvanced() && !_advanced)
		{
			return false;	
		}

		return true;
	}
}
