/*
 * Tracks which RtsTab is selected in any JTabbedPane registered with the one shared tracker, and
 * reports each new selection to listeners as an "activated" property change. registerTabs adds the
 * tracker as the pane's change listener and records the pane's current selection at once, so
 * listeners get a value before any tab is clicked. stateChanged repeats that check on each later
 * selection change. Selecting a component that is not an RtsTab leaves the last activated tab as
 * it was.
 */
package hec2.rts.ui;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActiveTabTracker implements ChangeListener
{
	PropertyChangeSupport changeSupport = null;
	
	private static ActiveTabTracker instance = null;
	
	RtsTab activatedTab = null;
	
	public static final String PROP_ACTIVATED = "activated";
	
	private ActiveTabTracker()
	{
		changeSupport = new PropertyChangeSupport(this);
	}
	
	/**
	 * Creates the tracker on first use; synchronized so two threads calling at the same time
	 * cannot each build their own instance.
	 */
	public static synchronized ActiveTabTracker getDefault()
	{
		if(instance == null)
			instance = new ActiveTabTracker();
		return instance;
	}
	
	public void registerTabs(JTabbedPane tabbedPane)
	{
		tabbedPane.addChangeListener(this);
		Component c = tabbedPane.getSelectedComponent();
		if(c instanceof RtsTab)
			setActivated((RtsTab)c);
	}	
	
	public void addPropertyChangeListener(PropertyChangeListener pcl)
	{
		changeSupport.addPropertyChangeListener(pcl);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener pcl)
	{
		changeSupport.removePropertyChangeListener(pcl);
	}	
	
	public void stateChanged(ChangeEvent ce)
	{
		JTabbedPane jtp = (JTabbedPane)ce.getSource();
		Component c = jtp.getSelectedComponent();
		if(c instanceof RtsTab)
			setActivated((RtsTab)c);
	}
	
	public RtsTab getActivated()
	{
		return activatedTab;
	}
	
	private void setActivated(RtsTab tab)
	{
		RtsTab oldTab = activatedTab;
		activatedTab = tab;
		// PropertyChangeSupport does not fire when the old and new values are equal and non-null,
		// so reselecting the same tab notifies nobody.
		changeSupport.firePropertyChange(PROP_ACTIVATED, 
			oldTab, activatedTab);
	}
}
