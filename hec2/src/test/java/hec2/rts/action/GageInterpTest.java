package hec2.rts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.GageInterpDialog;
import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * With a new watershed open and two gage records over the Data Acquisition time window, runs gage
 * interpolation over that window through its dialog; the interpolation program notes the window in
 * its log and writes hourly grids interpolated from the gages' values.
 */
public class GageInterpTest
{
	@Test(timeout = 300_000)
	public void gageInterpolationWritesGridsFromTheGages() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Interp");
		File dir = Files.createTempDirectory("interp").toFile();
		File out = new File(dir, "interp.log");
		File gages = new File(watershed.getProjectDirectory(), "shared/gages.dss");
		File grids = new File(watershed.getProjectDirectory(), "shared/grids.dss");
		EventQueue.invokeAndWait(() -> {
			HecTime start = new HecTime();
			HecTime end = new HecTime();
			RTS.getBrowserFrame().getDataAcqTab().getTimeWindow(start, end);
			int n = (end.value() - start.value()) / 60 + 1;
			HecDataManager dm = new HecDataManager(gages.getPath());
			for (int g = 0; g < 2; g++)
			{
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				tsc.fullName = "/BASIN/GAGE " + g + "/PRECIP//1HOUR/OBS/";
				tsc.units = "MM";
				int[] times = new int[n];
				double[] values = new double[n];
				for (int i = 0; i < n; i++)
				{
					times[i] = start.value() + 60 * i;
					values[i] = 10 + 20 * g;
				}
				tsc.set(times, values);
				dm.write(tsc);
			}
			dm.done();
		});
		// the gages sit on the middles of the first and last cells of a 3 by 1 grid
		File control = new File(dir, "gageInterp.ctl");
		Files.write(control.toPath(), String.join("\n", "gages=" + gages, "gage=/BASIN/GAGE 0/PRECIP//1HOUR/OBS/ 500 500",
			"gage=/BASIN/GAGE 1/PRECIP//1HOUR/OBS/ 2500 500", "zone=" + watershed.getTimeZone().getID(), "grids=" + grids,
			"grid=/SHG/BASIN/PRECIP///GAGES/", "cells=0 0 3 1 1000").getBytes());
		// The program runs the interpolation program found on the PATH; the test's PATH is fixed, so
		// the program's stand-in is named by its folder, and its control file and log by its environment.
		RunGageInterpAction action = new RunGageInterpAction()
		{
			@Override
			protected boolean exec(String[] cmd)
			{
				return super.exec(new String[] {"env", "RUNINTERPOLATE_LOG=" + out, "GAGEINTERP_CONTROL=" + control, new File("../stubs/bin", cmd[0]).getAbsolutePath(), cmd[1], cmd[2]});
			}
		};
		EventQueue.invokeLater(() -> action.actionPerformed(null));
		assertNotNull("the time window dialog is shown", ProgramDriver.waitFor(() -> ProgramDriver.showing(GageInterpDialog.class), GageInterpDialog.class));
		assertNotNull("and its end is told", ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getMessagesView().getMessageView("Messages", false).getText().contains("gageInterp finished successfully") ? "told" : null));
		String written = new String(Files.readAllBytes(out.toPath()));
		assertTrue(written, written.matches("(?s).* from \\d{4}\\.\\d\\d\\.\\d\\d-\\d{4} to .*"));
		Vector<String> paths = new HecDataManager(grids.getPath()).getCatalog(true, "/SHG/BASIN/PRECIP/*/*/GAGES/");
		assertFalse("grids are written", paths.isEmpty());
		GridData grid = new HecDataManager(grids.getPath()).readGrid(paths.get(0));
		assertEquals("at a gage, its value", 10, grid.getValueAt(0, 0), 1e-4);
		assertEquals(30, grid.getValueAt(2, 0), 1e-4);
		assertEquals("between them, from both", 20, grid.getValueAt(1, 0), 1e-4);
	}
}
