package hec2.rts.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.action.OpenCaviDashboardAction;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The forecast runs' dashboard action starts the dashboard (its stand-in window) with the open
 * watershed's dashboard folder, and the dashboard finds the program's dashboard templates.
 */
public class DashboardLaunchTest
{
	@Test(timeout = 300_000)
	public void dashboardStartsWithTheWatershedsDashboardFolder() throws Exception
	{
		// the dashboard install the launcher starts: here an empty folder
		System.setProperty("cavi.netbeans.platformdir", Files.createTempDirectory("dashboard-install").toString());
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		Action open = ProgramDriver.waitFor(() -> {
			for (Action a : RTS.getBrowserFrame().getForecastTab().getForecastRunActions())
			{
				if (a instanceof OpenCaviDashboardAction)
				{
					return a;
				}
			}
			return null;
		});
		assertNotNull("the forecast runs offer the dashboard", open);
		EventQueue.invokeLater(() -> open.actionPerformed(null));
		JFrame dashboard = ProgramDriver.waitFor(() -> {
			for (Frame f : Frame.getFrames())
			{
				if (f.isShowing() && f.getTitle().startsWith("Dashboard"))
				{
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull("the dashboard is started", dashboard);
		assertEquals(new File(ws.getProjectDirectory(), "dashboard").getAbsolutePath(), System.getProperty("dashboard.config.dir"));
		EventQueue.invokeAndWait(() -> assertEquals("its templates", 2, ProgramDriver.find(dashboard, JTabbedPane.class, null).getTabCount()));
	}
}
