package hec2.rts.ui.context;

import com.rma.model.Project;
import com.rma.util.context.DefaultLookupProvider;
import com.rma.util.context.GlobalContextCreator;

import hec2.rts.ui.ActiveTabTracker;
import hec2.rts.ui.RtsTab;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;

import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/** Builds global context based off of the content in the
 *  current tab */
public class GlobalContextProvider implements GlobalContextCreator, Lookup.Provider, PropertyChangeListener {
	/** listens for changes to the active tab */
	ActiveTabTracker tabManager;
	
	/** default constructor */
	public GlobalContextProvider()
	{
		// Uses the shared tab tracker, so every provider built this way follows the same active
		// tab.
		this(ActiveTabTracker.getDefault());
	}
	
	/** constructs a GlobalContextProvider listening 
	 * to changes to the specified tab manager. 
	 * @param tabManager
	 */
	public GlobalContextProvider(ActiveTabTracker tabManager)
	{
		this.tabManager = tabManager;
	}
	
	/** connects this object to the tabManager for property change notifications
	 *  @returns a lookup object that will build a lookup whenever it is called as
	 *           a proxy lookup.
	 */
	public Lookup createGlobalContext()
	{
		Logger.getLogger(this.getClass().getName()).log(Level.INFO, "GlobalContextImpl.createGlobalContext()");
		// Registers for the tracker's property changes; only "activated" events are acted on
		// below.
		tabManager.addPropertyChangeListener(this);
		// The proxy asks getLookup() again on each use, so the context follows whichever tab is
		// active at that moment.
		return Lookups.proxy(this);
	}

	public Lookup getLookup()
	{
		RtsTab activeTab = this.tabManager.getActivated();
		   
		InstanceContent ic = new InstanceContent();
		Project proj = Project.getCurrentProject();
		ic.add(proj);		
		Lookup projectLookup = new AbstractLookup(ic);
		   
		// With no active tab, the context holds only the current project; the project lookup is
		// built on every call either way.
		return activeTab != null ? activeTab.getLookup() : projectLookup;
	}


	@Override
	public void propertyChange(PropertyChangeEvent arg0)
	{
		if("activated".equals(arg0.getPropertyName()))
		{
			// looks up the global action map; the result is not used
			DefaultLookupProvider scriptSupplier = DefaultLookupProvider.getDefault();
			Lookup scriptLookup = scriptSupplier.getLookup();
			ActionMap systemActionMap = scriptLookup.lookup(ActionMap.class);
		}
	}
}
