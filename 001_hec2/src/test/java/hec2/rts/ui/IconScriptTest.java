package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.script.ScriptInfo;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * A map icon's Jython script offered in the Forecast tab's icon mode is in the icon's popup menu
 * and runs with its arguments, "%name" replaced by its shown name, and its own path last.
 */
public class IconScriptTest
{
	@Test(timeout = 300_000)
	public void iconScriptRunsFromTheIconMenuWithItsArguments() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		File out = new File(ws.getProjectDirectory(), "args.txt");
		File script = new File(ws.getProjectDirectory(), "scripts/icon.py");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), ("import sys\nopen(r'" + out.getPath() + "', 'w').write(' '.join(sys.argv[1:]))\n").getBytes("UTF-8"));

		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		EventQueue.invokeAndWait(() -> {
			tab.getLookup();
			IconGlyph glyph = new IconGlyph(null, new IconLocationSet());
			glyph.setMode(tab._mode);
			IconNode node = new IconNode("Dam 1", 0, 0);
			ScriptInfo si = new ScriptInfo();
			si.script = script.getPath();
			si.displayName = "Release";
			si.arguments = "out_%name \"two words\"";
			si.modeNames = new String[] {tab._mode.getName()};
			node.getScriptInfoList().add(si);
			JPopupMenu menu = tab._mode.createPopupMenu(glyph, node);
			AbstractButton run = ProgramDriver.find(menu, AbstractButton.class, "Run Release");
			assertNotNull("the icon menu offers the script", run);
			run.doClick();
		});
		assertEquals("out_Release two words script=" + script.getPath(), new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
