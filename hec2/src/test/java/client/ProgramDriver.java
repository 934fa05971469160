package client;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.factories.NewObjectFactoryList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;

import hec.gui.TimeZonePanel;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.io.TimeSeriesContainer;
import hec.map.MapPanel;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.rts.editors.NewForecastDialog;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.NewWatershedPanel;
import hec2.rts.ui.RtsTab;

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
		// preferences (watershed locations among them) of this test alone
		System.setProperty("java.util.prefs.userRoot", home.getPath());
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
		return newWatershed(name);
	}

	/** Makes and opens a new watershed of the name through the New Watershed factory and panel. */
	public static Watershed newWatershed(String name) throws Exception
	{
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

	/** Writes a river model project of the name into the folder: plan Routing on the geometry's lines. */
	public static void writeRiverProject(File dir, String name, String geometry) throws java.io.IOException
	{
		dir.mkdirs();
		Files.writeString(new File(dir, name + ".prj").toPath(), "Proj Title=" + name + "\nPlan File=p01\n");
		Files.writeString(new File(dir, name + ".p01").toPath(), "Plan Title=Routing\nGeom File=g01\n");
		Files.writeString(new File(dir, name + ".g01").toPath(), geometry);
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

	/**
	 * Clicks the menu item of the program's action of the id (else performs the action), on the
	 * event thread, without waiting.
	 */
	public static void perform(String actionId)
	{
		javax.swing.JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
		for (int i = 0; bar != null && i < bar.getMenuCount(); i++)
		{
			for (Component item : bar.getMenu(i).getMenuComponents())
			{
				if (item instanceof AbstractButton && ((AbstractButton) item).getAction() instanceof com.rma.client.BrowserAction
					&& actionId.equals(((com.rma.client.BrowserAction) ((AbstractButton) item).getAction()).getName()))
				{
					EventQueue.invokeLater(((AbstractButton) item)::doClick);
					return;
				}
			}
		}
		com.rma.client.BrowserAction action = com.rma.client.BrowserAction.findAction(null, actionId);
		if (action == null)
		{
			throw new AssertionError("no action " + actionId);
		}
		EventQueue.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(Browser.getBrowserFrame(), 0, actionId)));
	}

	/**
	 * Waits for a modal message, question or input pane and answers it with the option (the input
	 * first, when one is given); returns the pane's message.
	 */
	public static Object answer(String input, int option) throws Exception
	{
		javax.swing.JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				javax.swing.JOptionPane p = w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() ? find(w, javax.swing.JOptionPane.class, null) : null;
				if (p != null)
				{
					return p;
				}
			}
			return null;
		}, Dialog.class);
		if (pane == null)
		{
			throw new AssertionError("no message is shown");
		}
		Window dialog = javax.swing.SwingUtilities.getWindowAncestor(pane);
		EventQueue.invokeAndWait(() -> {
			if (input != null)
			{
				pane.setInputValue(input);
			}
			pane.setValue(option);
		});
		waitFor(() -> dialog.isDisplayable() ? null : pane, Dialog.class);
		return pane.getMessage();
	}

	/**
	 * Writes an hourly record over the Data Acquisition tab's time window and adds an icon showing
	 * it (as a quality colour bar on that tab) to the watershed's icons; returns the window start.
	 */
	public static HecTime addIconWithRecord(Watershed watershed, String name, File dss, String path) throws Exception
	{
		AtomicReference<HecTime> first = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			DataAcqTab tab = RTS.getBrowserFrame().getDataAcqTab();
			HecTime start = new HecTime();
			HecTime end = new HecTime();
			tab.getTimeWindow(start, end);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fullName = path;
			tsc.units = "FT";
			int n = (end.value() - start.value()) / 60 + 1;
			int[] times = new int[n];
			double[] values = new double[n];
			for (int i = 0; i < n; i++)
			{
				times[i] = start.value() + 60 * i;
				values[i] = 100 + i;
			}
			tsc.set(times, values);
			HecDataManager dm = new HecDataManager(dss.getPath());
			dm.write(tsc);
			dm.done();
			IconLocationSet set = watershed.getManagerListForType(IconLocationSet.class).get(0);
			IconNode node = new IconNode(name, 10 * set.getIconNodes().size(), 20);
			TsDataSetName data = new TsDataSetName(dss.getPath(), path);
			data.modules.add(tab.getTabTitle());
			data.iconTypes.add(2);
			node.getDataNameList().add(data);
			set.addNode(node);
			set.saveData();
			first.set(start);
		});
		return first.get();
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

	/** Waits for the icon layer on the tab's maps that holds the icon of the name. */
	public static IconGlyph iconGlyph(RtsTab tab, String name) throws Exception
	{
		return waitFor(() -> {
			for (MapPanel panel : RTS.getBrowserFrame().getMapPanelsForTab(tab))
			{
				IconGlyph g = (IconGlyph) panel.findGlyphOfClass(IconGlyph.class.getName());
				if (g != null && g.getIconLocationSet().findNode(name) != null)
				{
					return g;
				}
			}
			return null;
		});
	}

	/** Right-clicks the map of the layer at the world point; returns the popup menu then shown. */
	public static javax.swing.JPopupMenu rightClickMap(hec.map.MapGlyph glyph, hec.map.WorldPt at) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			Component view = glyph.getMapPanel().viewport();
			hec.map.LocalPt p = glyph.getMapPanel().scale().wp2lp(at);
			view.dispatchEvent(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, java.awt.event.MouseEvent.BUTTON3));
		});
		return waitFor(() -> showing(javax.swing.JPopupMenu.class));
	}

	/** The showing button with the text in the container, or null. */
	public static AbstractButton showingButton(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing() ? (AbstractButton) child
				: child instanceof Container ? showingButton((Container) child, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Starts a mail host on this machine that answers one message as a mail server does and keeps
	 * its text in the reference; returns its port.
	 */
	public static int mailHost(AtomicReference<String> mail) throws java.io.IOException
	{
		java.net.ServerSocket server = new java.net.ServerSocket(0);
		Thread host = new Thread(() -> {
			try (java.net.Socket s = server.accept())
			{
				java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
				java.io.PrintWriter out = new java.io.PrintWriter(s.getOutputStream(), true);
				out.print("220 ready\r\n");
				out.flush();
				StringBuilder data = new StringBuilder();
				for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");)
				{
					String reply = line.startsWith("AUTH") ? "235 ok" : line.startsWith("DATA") ? "354 go" : "250 ok";
					if (line.startsWith("DATA"))
					{
						out.print(reply + "\r\n");
						out.flush();
						for (String d; (d = in.readLine()) != null && !d.equals(".");)
						{
							data.append(d).append('\n');
						}
						reply = "250 queued";
					}
					out.print(reply + "\r\n");
					out.flush();
				}
				out.print("221 bye\r\n");
				out.flush();
				mail.set(data.toString());
			}
			catch (Exception e)
			{
				mail.set("failed: " + e);
			}
		});
		host.setDaemon(true);
		host.start();
		return server.getLocalPort();
	}

	/** Imports the project file into the model program of the name through the Models menu's Import. */
	public static void importModel(String program, File project) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			javax.swing.JMenu imports = RTS.getBrowserFrame().getModelImportMenu();
			for (int i = 0; i < imports.getItemCount(); i++)
			{
				if (program.equals(imports.getItem(i).getText()))
				{
					EventQueue.invokeLater(imports.getItem(i)::doClick);
				}
			}
		});
		chooseFile(project, Dialog.class);
	}

	/** Waits for the file chooser shown and approves the file in it. */
	public static void chooseFile(File file, Class<?>... keep) throws Exception
	{
		javax.swing.JFileChooser fc = waitFor(() -> showing(javax.swing.JFileChooser.class), keep);
		if (fc == null)
		{
			throw new AssertionError("no file chooser is shown");
		}
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}
}
