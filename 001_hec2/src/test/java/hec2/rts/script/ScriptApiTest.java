package hec2.rts.script;

import static org.junit.Assert.assertEquals;

import client.ProgramDriver;
import hec.script.ScriptEngine;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The script API's rules as a script meets them: modules are selected by title, a forecast is not
 * made when its lookback follows its start or its name is taken, and a made forecast is listed.
 */
public class ScriptApiTest
{
	@Test(timeout = 300_000)
	public void scriptApiKeepsItsRules() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		File out = new File(ws.getProjectDirectory(), "api.txt");
		File script = new File(ws.getProjectDirectory(), "scripts/api.py");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), String.join("\n",
			"from hec2.rts.script import RTS, Forecast",
			"r = [RTS.selectModule('forecast'), RTS.getCurrentModule().getTabTitle(), RTS.selectModule('No Such Tab')]",
			"r.append(Forecast.createForecast('Late', '', '16Dec2026 0800', '17Dec2026 0800', '', '', ['Run A'], None))",
			"fc = Forecast.createForecast('Good', '', '16Dec2026 0800', '', '', '', ['Run A'], None)",
			"r.append(fc.getName())",
			"r.append(Forecast.createForecast('Good', '', '16Dec2026 0900', '', '', '', ['Run A'], None))",
			"r.append(list(Forecast.getForecastList()))",
			"open(r'" + out.getPath() + "', 'w').write(repr(r))", "").getBytes("UTF-8"));

		EventQueue.invokeAndWait(() -> assertEquals(0, ScriptEngine.engine().execute(script.getPath(), "test", "api")));
		assertEquals("[True, u'Forecast', False, None, u'Good', None, [u'Good']]", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
