package hec2.rts.plugins.java.impl.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import org.junit.Test;

/**
 * The river model plug-in starts its server (stubs/bin/javaServer.exe), finds a plan of
 * the river model's project as its alternative, and computes it inside a forecast run: the routed
 * flow lands in the forecast's .dss. When the server dies it is started again and computes again.
 * A server stopped and started again on its port between two calls answers the next call.
 * A port where another program answers is passed over.
 */
public class RasServerTest
{
	@Test(timeout = 300_000)
	public void planComputesThroughItsServerAndTheServerIsRestarted() throws Exception
	{
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		// another program, not a registry, answers on the first port the plug-in tries
		ServerSocket other = new ServerSocket(4901);
		Thread answering = new Thread(() -> {
			while (true)
			{
				try (Socket s = other.accept())
				{
				}
				catch (IOException e)
				{
					return;
				}
			}
		});
		answering.setDaemon(true);
		answering.start();
		Watershed watershed = ProgramDriver.startWithWatershed("RasShed");
		RasPluginClient ras = ProgramDriver.waitFor(() -> (RasPluginClient) RtsPluginManager.getPlugin("RAS"));
		assertNotNull("the river model plug-in registers once its server is up", ras);
		assertEquals("the server takes the next port", 5001, ras.getServerPort());
		other.close();
		File dir = new File(watershed.getProjectDirectory(), "ras");
		ProgramDriver.writeRiverProject(dir, "RasShed", "Reach=Creek,Main\nXS=Creek,Main,200\nPoint=0,0\nXS=Creek,Main,100\nPoint=1,1\n");
		List<ModelAlternative> alts = ras.getModelAlternatives(null);
		assertEquals(1, alts.size());
		ModelAlternative plan = alts.get(0);

		ForecastRun run = ProgramDriver.addRun(watershed, "Run R");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(plan));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc R", "river compute");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "/SHED/UPSTREAM/FLOW//1HOUR/--/";
		inflow.set(new int[] {60, 120, 180}, new double[] {10, 30, 20});
		new HecDataManager(forecast.getForecastDSSFilename()).write(inflow);

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run R"), true));
		List<String> paths = new HecDataManager(forecast.getForecastDSSFilename()).getCatalog(false, "/*/100/FLOW/*/*/*/");
		assertEquals(paths.toString(), 1, paths.size());
		TimeSeriesContainer flow = new HecDataManager(forecast.getForecastDSSFilename()).readTimeSeries(paths.get(0), null, null);
		assertEquals(30, flow.values[2], 1e-9);

		// the server dies; the plug-in starts it again
		Thread.sleep(3500);
		List<ProcessHandle> servers = servers();
		assertEquals(1, servers.size());
		servers.get(0).destroyForcibly();
		assertNotNull("the server is started again", ProgramDriver.waitFor(() -> servers().stream()
				.anyMatch(p -> !p.equals(servers.get(0))) && ras.isServerAlive() ? ras : null));
		new HecDataManager(forecast.getForecastDSSFilename()).delete(paths.get(0));
		RTS.getBrowserFrame().getForecastTab().setRecomputeAll(true);
		assertTrue("the run computes again", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run R"), true));
		assertEquals(1, new HecDataManager(forecast.getForecastDSSFilename()).getCatalog(false, "/*/100/FLOW/*/*/*/").size());

		// the server stops, and is started again on its port before the next call
		int port = ras.getServerPort();
		assertTrue(ras.close(true));
		ProgramDriver.waitFor(() -> bound(port) ? null : ras);
		new ProcessBuilder(new File("../stubs/bin/javaServer.exe").getCanonicalPath(), "-crasplugin.config", String.valueOf(port)).inheritIO().start();
		assertNotNull("the server is up again", ProgramDriver.waitFor(() -> bound(port) ? ras : null));
		assertEquals("the next call reaches it", 1, ras.getModelAlternatives(null).size());
	}

	private static boolean bound(int port)
	{
		try
		{
			return LocateRegistry.getRegistry(port).lookup("RasPluginServer") != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static List<ProcessHandle> servers()
	{
		return ProcessHandle.current().descendants().filter(p -> p.isAlive()
				&& p.info().commandLine().orElse("").contains("RasPluginServerImpl")).toList();
	}
}
