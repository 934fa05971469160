package hec2.rts.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.BrowserAction;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Before a watershed is open a toolbar tab button makes no map; with one open, each toolbar tab
 * button takes the user to its tab, and only the button of the tab showing is switched off.
 */
public class ModuleActionsTest
{
	@Test(timeout = 300_000)
	public void tabButtonsSwitchTabs() throws Exception
	{
		ProgramDriver.start("rts-Tabs");
		// with no watershed open a tab button makes no map, which would show no watershed's layers
		EventQueue.invokeAndWait(() -> BrowserAction.findAction(null, "dataVisModuleAction").actionPerformed(null));
		EventQueue.invokeAndWait(() -> assertTrue("no map without a watershed", RTS.getBrowserFrame().getMapSchematicList().isEmpty()));
		ProgramDriver.newWatershed("Tabs");
		String[] ids = {"forecastModuleAction", "dataAcqModuleAction", "dataVisModuleAction", "setupModuleAction"};
		Class<?>[] tabs = {ForecastTab.class, DataAcqTab.class, DataVisTab.class, RtsProjectTab.class};
		for (int i = 0; i < ids.length; i++)
		{
			BrowserAction action = BrowserAction.findAction(null, ids[i]);
			AtomicReference<AbstractButton> button = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> button.set(toolbarButton(RTS.getBrowserFrame().getContentPane(), action)));
			assertNotNull(ids[i] + " has a toolbar button", button.get());
			assertTrue(ids[i] + " is on while another tab shows", button.get().isEnabled());
			EventQueue.invokeAndWait(button.get()::doClick);
			Class<?> tab = tabs[i];
			JTabbedPane pane = RTS.getBrowserFrame().getTabbedPane();
			assertNotNull("the button shows its tab", ProgramDriver.waitFor(() -> tab.isInstance(pane.getSelectedComponent()) ? pane : null));
			EventQueue.invokeAndWait(() -> assertFalse(button.get().isEnabled()));
		}
	}

	private static AbstractButton toolbarButton(java.awt.Container c, BrowserAction action)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action)
			{
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof java.awt.Container ? toolbarButton((java.awt.Container) child, action) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
