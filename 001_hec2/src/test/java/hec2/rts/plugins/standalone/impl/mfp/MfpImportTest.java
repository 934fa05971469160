package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec2.model.CaviVersion;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The meteorological alternatives of an older watershed (its mfp folder beside its workspace
 * file) are imported into the open watershed's mfp folder and listed by the plug-in.
 */
public class MfpImportTest
{
	@Test(timeout = 300_000)
	public void alternativesOfAnOlderWatershedAreImported() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("ImpShed");
		File project = new File(watershed.getProjectDirectory(), "hms/ImpShed.xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"ImpShed\"><BasinModel name=\"Basin\"/><MetModel name=\"Met\"/></HmsProject>");
		assertTrue(((HmsRtsAdapter) RtsPluginManager.getPlugin("Hms")).openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");

		File old = Files.createTempDirectory("older").toFile();
		File oldMfp = new File(old, "mfp");
		oldMfp.mkdirs();
		Files.writeString(new File(old, "OldShed.wksp").toPath(), "name=OldShed\n");
		Files.writeString(new File(oldMfp, "Flood.mfpalt").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MfpAlternative Name=\"Flood\"><Name>Flood</Name>"
				+ "<Description>from the older watershed</Description><BasinModelName>Basin</BasinModelName><MetModelName>Met</MetModelName>"
				+ "<PrecipZoneConfigurationName>Zones</PrecipZoneConfigurationName></MfpAlternative>\n");

		assertTrue("the import succeeds", mfp.importWatershed(watershed, new File(old, "OldShed.wksp"), CaviVersion.Cavi3x));
		assertTrue(new File(watershed.getProjectDirectory(), "mfp/Flood.mfpalt").isFile());
		List<ModelAlternative> alts = mfp.getModelAlternatives(null);
		assertEquals(List.of("Flood"), alts.stream().map(ModelAlternative::getName).collect(Collectors.toList()));
		assertEquals("from the older watershed", alts.get(0).getDescription());
	}
}
