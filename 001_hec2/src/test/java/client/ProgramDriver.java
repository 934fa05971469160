package client;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec.gui.TimeZonePanel;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.rts.editors.NewForecastDialog;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;

import rma.swing.ButtonCmdPanel;

/**
 * Drives the program as a user would for the tests: starts it from client.RTS.main with a watershed
 * location in a new folder, makes watersheds, runs and forecasts through its own dialogs, and waits
 * for windows while confirming the program's messages.
 */
public final class ProgramDriver
{
	/** The folder of the watershed location the program was started with. */
	public static File watersheds;

	private ProgramDriver()
	{
	}

	/** Starts the program with CWMS_HOME and a watershed location in a new temporary folder. */
	public static void start(String name) throws Exception
	{
		File home = Files.createTempDirectory(name).toFile();
		watersheds = new File(home, "watersheds");
		watersheds.mkdirs();
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Test location", watersheds.getPath());
		RTS.main(new String[0]);
		if (waitFor(() -> Browser.getBrowserFrame() != null && Browser.getBrowserFrame().isShowing() ? Browser.getBrowserFrame() : null) == null)
		{
			throw new AssertionError("the main window is not shown");
		}
	}

	/** Starts the program and makes and opens a new watershed through the New Watershed factory and panel. */
	public static Watershed startWithWatershed(String name) throws Exception
	{
		start("rts-" + name.replace(' ', '-'));
		NewWatershedFactory factory = (NewWatershedFactory) NewObjectFactoryList.getFactoryFor(Browser.getBrowser().getProjectLabel());
		EventQueue.invokeAndWait(() -> {
			NewWatershedPanel panel = (NewWatershedPanel) factory.createNewObjectPanel();
			panel.setSelectedName(name);
			for (ProjectLocation pl : ProjectLocationManager.getProjectLocations(true))
			{
				if ("Test location".equals(pl.getName()))
				{
					panel.setSelectedWatershedLocation(pl);
				}
			}
			panel.setCoordinateReferenceSystem(new CoordinateReferenceSystem("WGS 84", "GEOGCS[\"WGS 84\"]"));
			find(panel, TimeZonePanel.class, null).setSelectedTimeZone(TimeZone.getTimeZone("US/Pacific"));
			EventQueue.invokeLater(() -> factory.createObject(panel));
		});
		Watershed watershed = waitFor(() -> Browser.getBrowserFrame().getCurrentProject() instanceof Watershed ? (Watershed) Browser.getBrowserFrame().getCurrentProject() : null);
		if (watershed == null)
		{
			throw new AssertionError("the new watershed is not open");
		}
		// The factory drops its project-opened listener two seconds after the new watershed opens.
		Thread.sleep(3000);
		return watershed;
	}

	/** Adds a saved forecast run of the name to the watershed. */
	public static ForecastRun addRun(Watershed watershed, String name) throws Exception
	{
		AtomicReference<ForecastRun> made = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			ForecastRun run = new ForecastRun();
			run.setName(name);
			run.setProject(watershed);
			run.setFile(FileManagerImpl.getFileManager().getFile(new File(watershed.getProjectDirectory(), name.replace(' ', '_') + ".frun").getPath()));
			watershed.addManager(run);
			run.saveData();
			made.set(run);
		});
		return made.get();
	}

	/** Creates a forecast of the name through the Forecast tab's New Forecast dialog and returns it open. */
	public static Forecast newForecast(String name, String description) throws Exception
	{
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		EventQueue.invokeLater(tab::newForecastAction);
		NewForecastDialog dlg = waitFor(() -> showing(NewForecastDialog.class), NewForecastDialog.class);
		if (dlg == null)
		{
			throw new AssertionError("the New Forecast dialog is not shown");
		}
		EventQueue.invokeAndWait(() -> {
			dlg.setName(name);
			dlg.setDescription(description);
		});
		EventQueue.invokeLater(() -> find(dlg, AbstractButton.class, "OK").doClick());
		return waitFor(() -> tab.getForecast() != null && name.equals(tab.getForecast().getName()) ? tab.getForecast() : null);
	}

	/** The first showing window of the type, or component of the type in a showing window. */
	public static <T extends Component> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
		{
			T found = w.isShowing() ? (type.isInstance(w) ? type.cast(w) : find(w, type, null)) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The first component of the type in the container, with the text when one is given (buttons). */
	public static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
			{
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls for a value on the event thread for up to two minutes, confirming (OK) or closing any
	 * modal dialog meanwhile except those of the kept types.
	 */
	public static <T> T waitFor(Supplier<T> value, Class<?>... keep) throws Exception
	{
		for (int i = 0; i < 240; i++)
		{
			AtomicReference<T> found = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> found.set(value.get()));
			if (found.get() != null)
			{
				return found.get();
			}
			windows:
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
				{
					for (Class<?> k : keep)
					{
						if (k.isInstance(w))
						{
							continue windows;
						}
					}
					ButtonCmdPanel buttons = find((Dialog) w, ButtonCmdPanel.class, null);
					EventQueue.invokeLater(buttons != null ? () -> buttons.doClick(ButtonCmdPanel.OK_BUTTON) : w::dispose);
				}
			}
			Thread.sleep(500);
		}
		return null;
	}

	/** Clicks, later on the event thread, the item of the main window's menu (or its submenus) with the text. */
	public static void clickMenu(String menu, String item) throws Exception
	{
		AtomicReference<javax.swing.JMenuItem> found = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			for (Component m : RTS.getBrowserFrame().getJMenuBar().getComponents())
			{
				if (m instanceof javax.swing.JMenu && menu.equals(((javax.swing.JMenu) m).getText()))
				{
					found.set(find(((javax.swing.JMenu) m).getPopupMenu(), javax.swing.JMenuItem.class, item));
				}
			}
		});
		if (found.get() == null)
		{
			throw new AssertionError("no menu item " + menu + " / " + item);
		}
		EventQueue.invokeLater(found.get()::doClick);
	}

	/** The option pane of a showing dialog whose message is of the type, or null. */
	public static <T> T optionPaneMessage(Class<T> type)
	{
		for (Window w : Window.getWindows())
		{
			javax.swing.JOptionPane p = w instanceof Dialog && w.isShowing() ? find(w, javax.swing.JOptionPane.class, null) : null;
			if (p != null && type.isInstance(p.getMessage()))
			{
				return type.cast(p.getMessage());
			}
		}
		return null;
	}
}
