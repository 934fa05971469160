package hec2.rts.plugin.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.editors.TextEditorDialog;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * Tools / Logs / <model> opens the log of the hydrologic, the reservoir or the river model (listed
 * once its server is up), this run's own, in a window of a readable size that carries the model's
 * icon.
 */
public class PluginLogViewerTest
{
	@Test(timeout = 300_000)
	public void modelLogsOpenFromTheToolsMenu() throws Exception
	{
		System.setProperty("RasPlugin.exe.dir", new File("../stubs/bin").getCanonicalPath());
		ProgramDriver.startWithWatershed("Logs");
		assertNotNull("the river model registers once its server is up", ProgramDriver.waitFor(() -> RtsPluginManager.getPlugin("RAS")));
		for (String name : new String[] {"Hms", "ResSim", "RAS"})
		{
			// the river model's server writes its own log
			String line = "RAS".equals(name) ? "RasPluginServerImpl" : name + " log line";
			File log = new File(RtsPluginManager.getPlugin(name).getLogfile());
			// this run's own: in the program's home or temporary folder, not one every run shares
			String path = log.getCanonicalPath();
			assertTrue(path, path.startsWith(new File(System.getProperty("user.home")).getCanonicalPath())
					|| path.startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath()));
			log.getParentFile().mkdirs();
			if (!"RAS".equals(name))
			{
				Files.writeString(log.toPath(), line + "\n");
			}
			AtomicReference<JMenuItem> item = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> {
				JMenu logs = RTS.getBrowserFrame().getToolsLogsMenu();
				// opening the menu
				logs.setSelected(true);
				logs.setSelected(false);
				for (int i = 0; i < logs.getItemCount(); i++)
				{
					if (logs.getItem(i) != null && name.equals(logs.getItem(i).getText()))
					{
						item.set(logs.getItem(i));
					}
				}
			});
			assertNotNull(name + " is in Tools / Logs", item.get());
			EventQueue.invokeLater(item.get()::doClick);
			TextEditorDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(TextEditorDialog.class), TextEditorDialog.class);
			assertNotNull(name + "'s log is shown", dlg);
			assertTrue(name, dlg.getTextArea().getText().contains(line));
			assertTrue(dlg.getSize().toString(), dlg.getWidth() > 400 && dlg.getHeight() > 300);
			assertNotNull(dlg.getIconImages().isEmpty() ? null : dlg.getIconImages().get(0));
			EventQueue.invokeAndWait(() -> dlg.setVisible(false));
		}
	}
}
