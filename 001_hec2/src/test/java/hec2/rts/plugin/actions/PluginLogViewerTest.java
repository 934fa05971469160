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
 * Tools / Logs / <model> opens the log of the hydrologic or the reservoir model in a window that
 * carries the model's icon.
 */
public class PluginLogViewerTest
{
	@Test(timeout = 300_000)
	public void modelLogsOpenFromTheToolsMenu() throws Exception
	{
		ProgramDriver.startWithWatershed("Logs");
		for (String name : new String[] {"Hms", "ResSim"})
		{
			File log = new File(RtsPluginManager.getPlugin(name).getLogfile());
			log.getParentFile().mkdirs();
			Files.writeString(log.toPath(), name + " log line\n");
			AtomicReference<JMenuItem> item = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> {
				JMenu logs = RTS.getBrowserFrame().getToolsLogsMenu();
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
			assertTrue(dlg.getTextArea().getText().contains(name + " log line"));
			assertNotNull(dlg.getIconImages().isEmpty() ? null : dlg.getIconImages().get(0));
			EventQueue.invokeAndWait(() -> dlg.setVisible(false));
		}
	}
}
