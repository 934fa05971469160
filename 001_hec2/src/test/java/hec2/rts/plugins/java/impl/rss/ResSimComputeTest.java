package hec2.rts.plugins.java.impl.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.io.Identifier;
import hec.rss.model.RssAlt;
import hec.server.RmiWorkspaceImpl;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The reservoir model plug-in, with its server in the application's program, finds the alternative saved in the reservoir
 * model's workspace of the watershed.
 */
public class ResSimComputeTest
{
	@Test(timeout = 300_000)
	public void savedAlternativeIsFound() throws Exception
	{
		System.setProperty("ResSimPlugin.singleJVM", "true");
		Watershed watershed = ProgramDriver.startWithWatershed("RssShed");
		ResSimPluginClient rss = ProgramDriver.waitFor(() -> {
			ResSimPluginClient p = (ResSimPluginClient) RtsPluginManager.getPlugin("ResSim");
			return p != null && p.isServerAlive() ? p : null;
		});
		assertNotNull("the reservoir plug-in registers once its server is up", rss);
		// the reservoir model's workspace in the watershed's folder, with an alternative it saved
		Files.writeString(new File(watershed.getProjectDirectory(), "RssShed.wksp").toPath(), "name=RssShed\n");
		RmiWorkspaceImpl wksp = new RmiWorkspaceImpl("user", new Identifier(watershed.getProjectDirectory()));
		RssAlt saved = (RssAlt) wksp.newManager("rss", RssAlt.class.getName());
		saved.setName("Flood");
		assertTrue(wksp.saveManager("rss", saved));
		assertTrue(rss.openProject(watershed));
		List<ModelAlternative> alts = rss.getModelAlternatives(null);
		assertEquals(1, alts.size());
		assertEquals("Flood", alts.get(0).getName());
	}
}
