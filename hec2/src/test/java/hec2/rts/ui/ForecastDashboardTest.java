/*
 * Drives the running program's interface to check the Forecast tab's dashboard end to end. With a
 * computed forecast open and its first run selected, the dashboard's popup opens the editor, where
 * the actions offered for an alternative are checked against their rendered names and the first
 * alternative's first action is added. The test then expects a dashboard button with that action's
 * text, and the workflow file naming the run. It checks that the button opens the New Forecast
 * dialog, and that the dashboard moves into its own window and returns to its tabbed pane when
 * that window closes.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.client.ComputeFixture;
import hec2.rts.editors.EditDashboardDlg;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * With a forecast open, edits the Forecast tab's dashboard through its popup menu: a workflow
 * action chosen for the run is kept in the watershed's workflow file and shown as a button.
 */
public class ForecastDashboardTest
{
	@Test(timeout = 300_000)
	public void dashboardActionIsChosenSavedAndShown() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		// a computed run's alternatives offer their edit and compute actions
		f.compute(false);
		Watershed watershed = f.watershed;
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		Forecast forecast = f.forecast;
		// ProgramDriver.waitFor polls the lambda until it returns non-null, so this returns once
		// the forecast no longer reports copying model files into its folder.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		// the first run is shown on the map once copied
		Thread.sleep(2500);
		ForecastDashboardPanel dash = ProgramDriver.find(tab, ForecastDashboardPanel.class, null);
		// The dashboard must be the selected component of both nested tabbed panes, since a tabbed
		// pane hides its unselected components and isShowing below would stay false.
		EventQueue.invokeAndWait(() -> {
			((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
			((JTabbedPane) dash.getParent()).setSelectedComponent(dash);
			dash.setSelectedForecastRun(forecast.getForecastRuns().get(0));
		});
		assertNotNull(ProgramDriver.waitFor(() -> dash.isShowing() ? dash : null));
		// The popup opens at a fixed point inside the dashboard. Its first item opens the editor
		// and is clicked with invokeLater, so a modal editor cannot hold the call that clicked it.
		EventQueue.invokeAndWait(() -> dash.displayPopupMenu(new Point(20, 20)));
		JPopupMenu menu = ProgramDriver.waitFor(() -> ProgramDriver.showing(JPopupMenu.class));
		EventQueue.invokeLater(() -> ((AbstractButton) menu.getComponent(0)).doClick());
		EditDashboardDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(EditDashboardDlg.class), EditDashboardDlg.class);
		assertNotNull("the dashboard editor is shown", dlg);
		AtomicReference<String> chosen = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			JTable available = ProgramDriver.find(dlg, JTable.class, null);
			// the scripting alternative's actions are listed by their names
			JComboBox<?> models = modelsCombo(dlg);
			// getItemCount() - 2 picks the next-to-last alternative, so with five items that is
			// index 3. Each of its rows must render in column 0 as a JLabel whose text is the
			// Action's NAME value.
			models.setSelectedIndex(models.getItemCount() - 2);
			assertTrue("the alternative's actions are offered", available.getRowCount() > 0);
			for (int r = 0; r < available.getRowCount(); r++)
			{
				JLabel shown = (JLabel) available.prepareRenderer(available.getCellRenderer(r, 0), r, 0);
				assertEquals(((Action) available.getValueAt(r, 0)).getValue(Action.NAME), shown.getText());
			}
			// Index 0 refills the table with the first alternative's actions. Row 0's text is kept
			// in chosen so the test thread can later find the button by it and compare it with
			// "New".
			models.setSelectedIndex(0);
			assertTrue("actions are offered", available.getRowCount() > 0);
			available.setRowSelectionInterval(0, 0);
			chosen.set(String.valueOf(available.getValueAt(0, 0)));
			ProgramDriver.find(dlg, AbstractButton.class, "Add >>").doClick();
			ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick();
		});
		// Polls the dashboard until a JButton whose text equals the chosen action appears after
		// the editor's OK.
		JButton button = ProgramDriver.waitFor(() -> ProgramDriver.find(dash, JButton.class, chosen.get()));
		assertNotNull("the chosen action is a dashboard button", button);
		assertEquals(chosen.get(), button.getText());
		// The workflow file sits under the project's cavi folder, and the run name passes with
		// either its space or an underscore.
		String workflow = new String(Files.readAllBytes(new File(watershed.getProjectDirectory(), "cavi/" + ForecastDashboardPanel.WORKFLOW_FILE).toPath()));
		assertTrue(workflow, workflow.contains("Run A") || workflow.contains("Run_A"));

		// the button runs its action: "New" opens the New Forecast dialog
		assertEquals("New", chosen.get());
		// The save must report true before the button is clicked. The click is queued with
		// invokeLater because it opens the New Forecast dialog.
		EventQueue.invokeAndWait(() -> assertTrue(tab.saveForecastAction()));
		EventQueue.invokeLater(button::doClick);
		NewForecastDialog dlgNew = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewForecastDialog.class), NewForecastDialog.class);
		assertNotNull("the dashboard button opens the New Forecast dialog", dlgNew);
		EventQueue.invokeAndWait(() -> hec.gui.NameDialog.getCancelButton(dlgNew).doClick());

		// detached into its own window, and back in the tab when that window closes
		EventQueue.invokeAndWait(() -> dash.displayPopupMenu(new Point(20, 20)));
		JPopupMenu popup = ProgramDriver.waitFor(() -> ProgramDriver.showing(JPopupMenu.class));
		// A fresh popup's second item detaches the dashboard into a ForecastDashboardWindow.
		EventQueue.invokeLater(() -> ((AbstractButton) popup.getComponent(1)).doClick());
		ForecastDashboardWindow window = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastDashboardWindow.class));
		assertNotNull("the dashboard has its own window", window);
		EventQueue.invokeAndWait(() -> {
			assertTrue(javax.swing.SwingUtilities.getWindowAncestor(dash) == window);
			window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
		});
		// Passes once the dashboard is again a child of a JTabbedPane and its window no longer
		// shows.
		assertNotNull(ProgramDriver.waitFor(() -> dash.getParent() instanceof JTabbedPane && !window.isShowing() ? dash : null));
	}

	/** The dialog's combo box of the alternatives whose actions are offered. */
	private static JComboBox<?> modelsCombo(java.awt.Container c)
	{
		// Searches nested containers depth first and returns the first JComboBox whose item 0 is a
		// ModelAlternative, or null if none is found. An empty combo gives null for item 0 and is
		// passed over.
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JComboBox && ((JComboBox<?>) child).getItemAt(0) instanceof hec2.plugin.model.ModelAlternative)
			{
				return (JComboBox<?>) child;
			}
			JComboBox<?> found = child instanceof java.awt.Container ? modelsCombo((java.awt.Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
