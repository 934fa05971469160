/*
 * Starts a watershed with the reservoir plug-in, saves a reservoir alternative into the folder of
 * an older watershed, and imports that watershed with the shared helper of ImportWatershedTest.
 * The test then checks that the ResSim row reports success and that the plug-in's first
 * alternative is the one saved.
 */
package hec2.rts.plugins.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.io.Identifier;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.server.RmiWorkspaceImpl;

import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.rss.ResSimPluginClient;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Importing an older watershed brings its reservoir model workspace in: the alternative saved
 * there is then one of the reservoir model's alternatives of the watershed.
 */
public class ResSimImportTest
{
	@Test(timeout = 300_000)
	public void olderReservoirAlternativeIsImported() throws Exception
	{
		System.setProperty("Has2_1Importer", "true");
		// Both properties are set before startWithWatershed, which starts the program and its
		// plug-ins.
		System.setProperty("ResSimPlugin.singleJVM", "true");
		Watershed ws = ProgramDriver.startWithWatershed("RssImporting");
		// The lambda returns null until the plug-in is registered and its server is alive, so the
		// wait ends only on a working client.
		ResSimPluginClient rss = ProgramDriver.waitFor(() -> {
			ResSimPluginClient p = (ResSimPluginClient) RtsPluginManager.getPlugin("ResSim");
			return p != null && p.isServerAlive() ? p : null;
		});
		File old = Files.createTempDirectory("older").toFile();
		File wksp = new File(old, "Old.wksp");
		// The workspace file holds only a name and an offset, with no maps or model files.
		Files.writeString(wksp.toPath(), String.join("\n", "Workspace=Old", "GmtOffset=-8", ""));
		// One workspace object creates the alternative and a second one on the same folder saves
		// it; the save must return true for the import to have anything to find.
		RssAlt spill = (RssAlt) new RmiWorkspaceImpl("user", new Identifier(old.getPath())).newManager("rss", RssAlt.class.getName());
		spill.setName("Spill");
		RssSystem system = new RssSystem();
		ReservoirElement lake = new ReservoirElement();
		lake.setName("LAKE");
		system.addElement(lake);
		spill.setSystem(system);
		assertTrue(new RmiWorkspaceImpl("user", new Identifier(old.getPath())).saveManager("rss", spill));

		List<String> rows = ImportWatershedTest.importOlderWatershed(wksp);
		assertTrue(rows.toString(), rows.contains("ResSim=success"));
		// Uses get(0) because the new watershed has no other reservoir alternative.
		assertEquals("Spill", rss.getModelAlternatives(null).get(0).getName());
	}
}
