package hec2.rts.plugins.java.impl.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.server.RmiWorkspaceImpl;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import rma.swing.tree.PopupTreeNode;

/**
 * The reservoir model plug-in starts its server as a Java program of its own (on the plug-in's
 * fixed RMI port 3900, which no other test may hold meanwhile), makes the new watershed's workspace,
 * imports an alternative from another workspace into it, and computes it inside a forecast run:
 * without inflow the compute fails; with it, the outflow and pool elevation land in the forecast's .dss,
 * the run's map draws the alternative's network and its reports open.
 */
public class ResSimComputeTest
{
	@Test(timeout = 300_000)
	public void alternativeComputesInAForecastRun() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("RssShed");
		ResSimPluginClient rss = ProgramDriver.waitFor(() -> {
			ResSimPluginClient p = (ResSimPluginClient) RtsPluginManager.getPlugin("ResSim");
			return p != null && p.isServerAlive() ? p : null;
		});
		assertNotNull("the reservoir plug-in registers once its server is up", rss);
		// a reservoir model workspace elsewhere, with an alternative it saved, imported into the
		// workspace the plug-in made for the new watershed
		File src = Files.createTempDirectory("lake").toFile();
		Files.writeString(new File(src, "Lake.wksp").toPath(), "name=Lake\n");
		RmiWorkspaceImpl wksp = new RmiWorkspaceImpl("user", new Identifier(src.getPath()));
		RssAlt saved = (RssAlt) wksp.newManager("rss", RssAlt.class.getName());
		saved.setName("Flood");
		RssSystem system = new RssSystem();
		ReservoirElement lake = new ReservoirElement();
		lake.setName("LAKE");
		system.addElement(lake);
		saved.setSystem(system);
		assertTrue(wksp.saveManager("rss", saved));
		assertTrue("the import reaches the server", rss.importWatershed(watershed, new File(src, "Lake.wksp"), null));
		assertTrue("the watershed keeps its workspace and its settings",
				Files.readString(new File(watershed.getProjectDirectory(), "RssShed.wksp").toPath()).contains("units="));
		List<ModelAlternative> alts = rss.getModelAlternatives(null);
		assertEquals(1, alts.size());
		ModelAlternative flood = alts.get(0);

		ForecastRun run = ProgramDriver.addRun(watershed, "Run S");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(flood));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc S", "reservoir compute");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		assertFalse("a compute without inflow fails", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "/SHED/LAKE/FLOW-IN//1HOUR/--/";
		inflow.set(new int[] {60, 120, 180}, new double[] {100, 300, 200});
		new HecDataManager(forecast.getForecastDSSFilename()).write(inflow);

		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
		HecDataManager dss = new HecDataManager(forecast.getForecastDSSFilename());
		List<String> paths = dss.getCatalog(false, "/SHED/LAKE/FLOW-OUT/*/*/*/");
		assertEquals(dss.getCatalog(false, "/*/*/*/*/*/*/").toString(), 1, paths.size());
		TimeSeriesContainer out = dss.readTimeSeries(paths.get(0), null, null);
		assertEquals("outflow moves half way to the inflow", 200, out.values[1], 1e-9);
		assertEquals(1, dss.getCatalog(false, "/SHED/LAKE-Pool/ELEV/*/*/*/").size());
		// the run's map draws the network of the forecast's copy of the alternative, which the
		// model's program reads from its file
		ModelAlternative computed = run.getModelAlternatives().get(0);
		assertNotNull(computed.getComputeOptions().getRunDirectory());
		assertTrue(rss.getGraphicElements(computed).stream().anyMatch(e -> "LAKE".equals(e.getName())));
		// a report of the alternative's popup in the forecast tab reaches the model's program, and
		// the forecast tab's tree is still drawn
		DefaultMutableTreeNode node = ResSimJobsTest.altNode();
		JMenuItem summary = ProgramDriver.find(((PopupTreeNode) node).getPopupMenu(), JMenuItem.class, "Reservoir Summary");
		assertTrue("the summary opens", rss.displayOutput((OutputElement) summary.getAction(), new ArrayList<>()));
		JTree tree = RTS.getBrowserFrame().getForecastTab().getModelsPanel().getForecastTree();
		EventQueue.invokeAndWait(() -> tree.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics()));
		assertEquals("the server that computed is the program's own", 1, ProcessHandle.current().descendants()
				.filter(p -> p.isAlive() && p.info().commandLine().orElse("").contains("ResSimPluginServer")).count());
	}
}
