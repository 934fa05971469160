package hec2.rts.script;

import static org.junit.Assert.assertEquals;

import client.ProgramDriver;
import hec.script.ScriptEngine;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.junit.Test;

/**
 * The script API's rules as a script meets them: modules are selected by title, a forecast is not
 * made when its lookback follows its start or its name is taken, a made forecast is listed, and
 * one started "today" is made at that hour of the watershed's day.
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
		File times = new File(ws.getProjectDirectory(), "times.txt");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), String.join("\n",
			"from hec2.rts.script import RTS, Forecast",
			"r = [RTS.selectModule('forecast'), RTS.getCurrentModule().getTabTitle(), RTS.selectModule('No Such Tab')]",
			"r.append(Forecast.createForecast('Late', '', '16Dec2026 0800', '17Dec2026 0800', '', '', ['Run A'], None))",
			"fc = Forecast.createForecast('Good', '', '16Dec2026 0800', '', '', '', ['Run A'], None)",
			"r.append(fc.getName())",
			"w = fc.getRunTimeWindow()",
			"open(r'" + times.getPath() + "', 'w').write(w.getExtractStartTimeString() + ' / ' + w.getEndTimeString())",
			"r.append(Forecast.createForecast('Good', '', '16Dec2026 0900', '', '', '', ['Run A'], None))",
			"r.append(list(Forecast.getForecastList()))",
			"r.append(Forecast.createForecast('Today 0800', '', '', '', ['Run A']).getName())",
			"open(r'" + out.getPath() + "', 'w').write(repr(r))", "").getBytes("UTF-8"));

		EventQueue.invokeAndWait(() -> assertEquals(0, ScriptEngine.engine().execute(script.getPath(), "test", "api")));
		// A forecast started "today" at 08:00 in the watershed's time zone is named by that time.
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		day.setTimeZone(new SimpleTimeZone(ws.getTimeZone().getRawOffset(), "watershed"));
		String today = day.format(new Date());
		assertEquals("[True, u'Forecast', False, None, u'Good', None, [u'Good'], u'" + today + "-0800']", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		// Left out, the extract time and the end time follow the watershed's defaults once each.
		assertEquals("13DEC2026 0800 / 19DEC2026 0800", new String(Files.readAllBytes(times.toPath()), "UTF-8"));
	}
}
