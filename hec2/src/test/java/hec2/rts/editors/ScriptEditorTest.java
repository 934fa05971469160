/*
 * Drives the script editor from start to end. Everything written to standard output is copied into
 * a buffer so that the script's printed line can be matched. A watershed with one run is started
 * and saved, an empty script file is made, and the editor is opened, filled and run with Save/Run.
 * The FOLDER= line is then checked against the open forecast's directory, and a broken script must
 * bring up an option pane that names SyntaxError.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.action.ScriptEditorAction;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Writes a script in the script editor that opens the watershed, creates a forecast and prints its
 * folder; saves and runs it with Save/Run and reads its output. A script with a syntax error shows it.
 */
public class ScriptEditorTest
{
	@Test(timeout = 300_000)
	public void scriptWrittenInTheEditorCreatesAForecastAndPrintsItsFolder() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Each byte goes both to the buffer and to the old console, so output still shows while
		// the test reads it; autoflush is on.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				out.write(b);
				console.write(b);
			}
		}, true));
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		// The watershed is saved before the script runs, so the file the script opens already
		// holds Run A.
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().saveProjectAction());
		// The project file's path, relative to the folder above the project directory: a project
		// in /w/Shed with file /w/Shed/Shed.x gives "Shed/Shed.x".
		String wshd = new File(ws.getProjectDirectory()).getParentFile().toPath().relativize(new File(ws.getProjectFile().getAbsolutePath()).toPath()).toString();
		File script = new File(ws.getProjectDirectory(), "scripts/make.py");
		script.getParentFile().mkdirs();
		// The file must exist before setSelectedScript is called; the later comparison of its
		// bytes shows that Save/Run wrote the text.
		Files.write(script.toPath(), new byte[0]);

		EventQueue.invokeLater(() -> new ScriptEditorAction().actionPerformed(null));
		RtsScriptEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsScriptEditor.class));
		assertNotNull("the script editor is shown", editor);
		// The script uses a Python 2 print statement and asks for one run, Run A, in the new
		// forecast.
		String text = "from hec2.rts.script import RTS, Forecast\n"
			+ "class Rts(RTS): pass\n"
			+ "ws = Rts().openWatershed(r'" + wshd + "')\n"
			+ "fc = Forecast.createForecast('Fc Script', '', '16Dec2026 0800', '', '', '', ['Run A'], None)\n"
			+ "print 'FOLDER=' + Forecast.getForecastFolder(fc.getName())\n";
		EventQueue.invokeAndWait(() -> {
			editor.setSelectedScript(script.getPath());
			ProgramDriver.find(editor, JTextArea.class, null).setText(text);
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "Save/Run").doClick());
		Matcher folder = ProgramDriver.waitFor(() -> {
			// The pattern runs over the whole buffer on each poll, so any earlier output is
			// ignored until the FOLDER= line appears.
			Matcher m = Pattern.compile("FOLDER=(.*)").matcher(out.toString());
			return m.find() ? m : null;
		});
		assertNotNull("the script prints the forecast folder", folder);
		assertEquals("saved before the run", text, new String(Files.readAllBytes(script.toPath()), "UTF-8"));
		assertEquals("Fc Script", RTS.getBrowserFrame().getForecastTab().getForecast().getName());
		assertTrue(folder.group(1), new File(folder.group(1).trim()).isDirectory());
		// The trimmed folder must be exactly the directory of the forecast that the browser now
		// has open.
		assertEquals(new File(RTS.getBrowserFrame().getForecastTab().getForecast().getForecastDirectory()), new File(folder.group(1).trim()));

		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, JTextArea.class, null).setText("def broken(:\n    pass\n"));
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "Save/Run").doClick());
		JOptionPane error = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), javax.swing.JDialog.class);
		assertNotNull("the syntax error is shown", error);
		// The message is also the assertion's text, so a failure shows what the pane said.
		assertTrue(String.valueOf(error.getMessage()), String.valueOf(error.getMessage()).contains("SyntaxError"));
	}
}
