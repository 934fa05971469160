package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hooks a module action to the main window's tabs: whenever the selected tab changes, the
 * action is switched off while its own module's tab is showing and on while another one is.
 */
class TabListenerTask implements Runnable, ChangeListener
{
	final ModuleAction action;

	TabListenerTask(ModuleAction action)
	{
		this.action = action;
	}

	public void run()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		JTabbedPane tabs = frame == null ? null : frame.getTabbedPane();
		if (tabs == null)
		{
			return;
		}
		tabs.addChangeListener(this);
		stateChanged(new ChangeEvent(tabs));
	}

	public void stateChanged(ChangeEvent e)
	{
		JTabbedPane tabs = (JTabbedPane) e.getSource();
		for (int i = 0; i < tabs.getTabCount(); i++)
		{
			ModuleAction.updateModuleVisibility(action, i != tabs.getSelectedIndex(), tabs.getComponentAt(i));
		}
	}
}
