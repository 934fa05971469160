/*
 * Runs forecasts through the Forecast menu's actions and checks the watershed's manager list and
 * the forecast files after each step. Two forecasts are made, and the second, which is the open
 * one, is renamed, retimed, saved, closed, reopened and saved as a copy. The copy is frozen and
 * unfrozen, has its description edited, is archived and is continued into a new forecast. The
 * Reopen menu, Set Run Active, a cancelled exit and a Save As reusing the freed name follow, each
 * depending on the forecasts left by the steps before.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.ObjectChooser;
import com.rma.swing.RmaFileChooserField;

import client.ProgramDriver;
import client.RTS;
import client.RtsI18n;
import hec.heclib.util.HecTime;
import hec2.rts.editors.ForecastTimeWindowEditor;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.LockedStatus;
import hec2.rts.model.Watershed;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDescriptionField;

/**
 * Through the Forecast menu's actions: renames a forecast (a name in use is refused), changes its
 * time window (to a midnight end), saves, closes and reopens it, saves it as another, freezes it
 * and shows and edits its information; the watershed and the forecast's files follow each step;
 * an exit with the forecast changed is cancelled; a copy saved as the renamed one's old name keeps
 * its own file.
 */
public class ForecastLifeTest
{
	@Test(timeout = 300_000)
	public void forecastIsRenamedRetimedSavedReopenedSavedAsAndFrozen() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(watershed, "Run A");
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		assertNotNull(created("Fc One"));
		Forecast two = created("Fc Two");

		ProgramDriver.perform("renameForecastAction");
		// The first name offered is taken by Fc One. The refusal, formatted with that name, must
		// be acknowledged with OK before a free name is given.
		ProgramDriver.answer("Fc One", JOptionPane.OK_OPTION);
		assertEquals(RtsI18n.getI18n("ForecastTab.Message.NameInUse").format("Fc One"), ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		ProgramDriver.answer("Fc Renamed", JOptionPane.OK_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> "Fc Renamed".equals(two.getName()) ? two : null));
		// After the rename, no manager is found under the old name, and the forecast's file
		// already holds the new one.
		assertNull(watershed.getManagerProxy("Fc Two", Forecast.class));
		assertTrue(text(two.getFile()).contains("Fc Renamed"));

		ProgramDriver.perform("editForecastTimeWindowAction");
		ForecastTimeWindowEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastTimeWindowEditor.class), ForecastTimeWindowEditor.class);
		assertNotNull("the time window editor is shown", editor);
		// Taking 1440 as a day, the start moves one day later, and midnight is the day boundary
		// three days after the start's day. For a start of 14500, 14500 / 1440 = 10, so midnight
		// is (10 + 3) × 1440 = 18720.
		int start = two.getRunTimeWindow().getStartTime().value() + 1440;
		int midnight = (start / 1440 + 3) * 1440;
		EventQueue.invokeAndWait(() -> {
			ForecastTimeWindowPanel panel = ProgramDriver.find(editor, ForecastTimeWindowPanel.class, null);
			ForecastRunTimeWindow rtw = panel.getRunTimeWindow();
			HecTime t = new HecTime();
			t.set(start);
			// fillInRunTimeWindow fills the window from the new start. Its end is then replaced by
			// midnight before the window goes back to the panel.
			ForecastTab.fillInRunTimeWindow(rtw, t);
			t.set(midnight);
			rtw.setEndTime(t);
			panel.setRunTimeWindow(rtw);
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		// Polls until the forecast's own window carries the new start, which shows that the
		// editor's OK was applied.
		assertNotNull(ProgramDriver.waitFor(() -> two.getRunTimeWindow().getStartTime().value() == start ? two : null));

		ProgramDriver.perform("saveForecastAction");
		// Waits until neither the forecast nor the tab reports changes, so the save has finished
		// before the close.
		ProgramDriver.waitFor(() -> two.isModified() || tab.isModified() ? null : two);
		ProgramDriver.perform("closeForecastAction");
		assertNotNull(ProgramDriver.waitFor(() -> tab.getForecast() == null ? tab : null));

		ProgramDriver.perform("openForecastAction");
		ObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(ObjectChooser.class), ObjectChooser.class);
		EventQueue.invokeAndWait(() -> {
			JTable table = ProgramDriver.find(chooser, JTable.class, null);
			// Every row is checked, and the last one whose first column reads Fc Renamed is
			// selected before Open is clicked in the same task.
			for (int row = 0; row < table.getRowCount(); row++)
			{
				if ("Fc Renamed".equals(String.valueOf(table.getValueAt(row, 0))))
				{
					table.setRowSelectionInterval(row, row);
				}
			}
			ProgramDriver.find(chooser, AbstractButton.class, "Open").doClick();
		});
		// The reopened forecast must keep its name, start, first run and midnight end through the
		// close and reopen.
		Forecast reopened = ProgramDriver.waitFor(() -> tab.getForecast());
		assertEquals("Fc Renamed", reopened.getName());
		assertEquals(start, reopened.getRunTimeWindow().getStartTime().value());
		assertEquals("Run A", reopened.getForecastRuns().get(0).getName());
		assertEquals(midnight, reopened.getRunTimeWindow().getEndTime().value());
		// its midnight end (shown as 2400 of the day before) is no start time at any save
		for (int i = 0; i < 2; i++)
		{
			// Each save runs with invokeLater and stores its Boolean result. waitFor polls
			// saved::get, which stays null until the event thread has run the save, and both
			// rounds must give TRUE.
			AtomicReference<Boolean> saved = new AtomicReference<>();
			EventQueue.invokeLater(() -> saved.set(tab.saveForecastAction()));
			assertEquals(Boolean.TRUE, ProgramDriver.waitFor(saved::get));
		}

		ProgramDriver.perform("saveForecastAsAction");
		ProgramDriver.answer("Fc Saved As", JOptionPane.OK_OPTION);
		// The copy becomes the open forecast. Its folder and file use underscores for the spaces
		// in its name, and no Fc_Two file appears in that folder. Its run file lies under the new
		// folder, and the source folder remains.
		Forecast savedAs = ProgramDriver.waitFor(() -> tab.getForecast() != null && "Fc Saved As".equals(tab.getForecast().getName()) ? tab.getForecast() : null);
		assertNotNull("the copy is open", savedAs);
		File folder = new File(savedAs.getForecastDirectory());
		assertTrue(folder.getPath(), folder.getPath().contains("Fc_Saved_As"));
		assertTrue(new File(folder, "Fc_Saved_As" + Forecast.FILE_EXT).isFile());
		assertFalse(new File(folder, "Fc_Two" + Forecast.FILE_EXT).exists());
		assertTrue(new File(savedAs.getForecastRuns().get(0).getFile().getPath()).getPath().startsWith(folder.getPath()));
		assertTrue("the original stays", new File(reopened.getForecastDirectory()).isDirectory());
		assertEquals(start, savedAs.getRunTimeWindow().getStartTime().value());

		// Freeze acts as a toggle. The first call, with its comment answered, locks the copy,
		// marks its manager frozen and writes LOCKED into its file. The second call unlocks it
		// without a further answer.
		ProgramDriver.perform("freezeForecastAction");
		ProgramDriver.answer("kept as issued", JOptionPane.OK_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> savedAs.getLockedStatus() == LockedStatus.LOCKED ? savedAs : null));
		assertTrue(watershed.getManagerProxy(savedAs).isFrozen());
		assertTrue(text(savedAs.getFile()).contains("<Locked>LOCKED</Locked>"));
		ProgramDriver.perform("freezeForecastAction");
		assertNotNull("freezing again unfreezes", ProgramDriver.waitFor(() -> savedAs.getLockedStatus() == LockedStatus.UNLOCKED ? savedAs : null));
		assertFalse(watershed.getManagerProxy(savedAs).isFrozen());

		// the information window: a description edited and escaped is dropped, one edited and OK'd kept
		String before = savedAs.getDescription();
		// The "escaped" round types text and presses Escape, which must leave the earlier
		// description. The "kept" round types text and clicks OK, which must store it.
		for (String desc : new String[] {"escaped", "kept"})
		{
			ProgramDriver.perform("forecastInfoAction");
			ForecastInfoPanel info = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastInfoPanel.class), Dialog.class);
			assertNotNull("the forecast's information is shown", info);
			Window window = javax.swing.SwingUtilities.getWindowAncestor(info);
			EventQueue.invokeAndWait(() -> {
				RmaJDescriptionField field = ProgramDriver.find(info, RmaJDescriptionField.class, null);
				field.setText(desc);
				if ("kept".equals(desc))
				{
					ProgramDriver.find(window, AbstractButton.class, "OK").doClick();
				}
				else
				{
					// A KEY_PRESSED event for Escape is dispatched straight to the description
					// field.
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				}
			});
			assertNotNull("the window closes", ProgramDriver.waitFor(() -> window.isShowing() ? null : window, Dialog.class));
			assertEquals("kept".equals(desc) ? "kept" : before, savedAs.getDescription());
		}

		// continue: a new forecast from the archive of this one, with its times
		tab.archiveForecastAction("", true, true);
		// The first entry listed in the project's archive folder is taken as the zip to continue
		// from.
		File zip = new File(watershed.getProjectDirectory(), "archive").listFiles()[0];
		ProgramDriver.perform("continueForecastAction");
		NewForecastDialog next = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewForecastDialog.class), NewForecastDialog.class);
		assertNotNull("the continue dialog is shown", next);
		RmaFileChooserField field = ProgramDriver.find(ProgramDriver.find(next, NewForecastDialog.ArchiveForecastPanel.class, null), RmaFileChooserField.class, null);
		EventQueue.invokeLater(field::displayFileChooserDialog);
		ProgramDriver.chooseFile(zip, Dialog.class);
		// Choosing the zip fills the dialog's name from the archived forecast. The name is then
		// set to Fc Next, and the forecast that opens must carry it with the archived run and
		// start.
		assertNotNull("the archived forecast's name is taken", ProgramDriver.waitFor(() -> "Fc Saved As".equals(next.getName()) ? next : null, Dialog.class));
		EventQueue.invokeAndWait(() -> next.setName("Fc Next"));
		EventQueue.invokeLater(() -> ProgramDriver.find(next, AbstractButton.class, "OK").doClick());
		Forecast continued = ProgramDriver.waitFor(() -> tab.getForecast() != null && "Fc Next".equals(tab.getForecast().getName()) ? tab.getForecast() : null);
		assertNotNull("the continuing forecast is open", continued);
		assertEquals("Run A", continued.getForecastRuns().get(0).getName());
		assertEquals(start, continued.getRunTimeWindow().getStartTime().value());

		// the Forecast menu's Reopen lists the forecasts opened, the last first
		EventQueue.invokeAndWait(() -> assertTrue(tab.saveForecastAction()));
		// The Reopen menu's item 0 must be the forecast opened last, and clicking Fc Renamed opens
		// that one again. The watershed then holds four forecasts: Fc One, Fc Renamed, Fc Saved As
		// and Fc Next.
		javax.swing.JMenu reopen = RTS.getBrowserFrame().getForecastReopenMenu();
		EventQueue.invokeAndWait(() -> {
			assertEquals("Fc Next", ((AbstractButton) reopen.getMenuComponent(0)).getText());
			ProgramDriver.find(reopen.getPopupMenu(), AbstractButton.class, "Fc Renamed").doClick();
		});
		assertEquals("Fc Renamed", ProgramDriver.waitFor(() -> tab.getForecast()).getName());
		assertEquals(4, watershed.getManagerProxyListForType(Forecast.class).size());

		// a run not active offers Set Run Active, which makes it the forecast's active run
		ForecastRun runA = tab.getForecast().getForecastRuns().get(0);
		String setActiveText = RtsI18n.getI18n("ForecastTab.Popup.SetRunActive").getText();
		// With run A selected and not active, the Set Run Active button is offered. After the
		// click the run must be active and the button gone.
		EventQueue.invokeAndWait(() -> tab.getModelsPanel().setSelectedForecastRun(runA));
		AbstractButton setActive = ProgramDriver.waitFor(() -> ProgramDriver.find(tab, AbstractButton.class, setActiveText));
		assertNotNull("the run can be set active", setActive);
		EventQueue.invokeLater(setActive::doClick);
		assertNotNull(ProgramDriver.waitFor(() -> runA.isActiveRun() && ProgramDriver.find(tab, AbstractButton.class, setActiveText) == null ? runA : null));

		// Watershed > Exit with the forecast changed (as a compute changes it): Cancel stops the exit
		EventQueue.invokeAndWait(() -> tab.getForecast().setModified(true));
		// The forecast is marked modified first, so Exit asks to save it. The prompt is checked
		// against the formatted message and cancelled, and the frame must stay displayable with
		// the same watershed.
		ProgramDriver.perform("exitBrowserAction");
		assertEquals(RtsI18n.getI18n("ForecastTab.Message.SaveForecast").format("Fc Renamed"), ProgramDriver.answer(null, JOptionPane.CANCEL_OPTION));
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().isDisplayable() && RTS.getBrowserFrame().getCurrentProject() == watershed));

		// saved as the renamed forecast's old name: the copy's file is not the renamed one's
		ProgramDriver.perform("saveForecastAsAction");
		// Fc Two is free after the rename, so Save As accepts it. The renamed forecast's file must
		// still hold its own Name element.
		ProgramDriver.answer("Fc Two", JOptionPane.OK_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> tab.getForecast() != null && "Fc Two".equals(tab.getForecast().getName()) ? tab.getForecast() : null));
		assertTrue(text(watershed.getManagerProxy("Fc Renamed", Forecast.class).getFile()).contains("<Name>Fc Renamed</Name>"));
	}

	/**
	 * Makes a forecast, waits until its model files are copied, then saves it on the event thread
	 * and asserts that the save reports true.
	 */
	private static Forecast created(String name) throws Exception
	{
		Forecast forecast = ProgramDriver.newForecast(name, "");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().getForecastTab().saveForecastAction()));
		return forecast;
	}

	/**
	 * Reads the whole file as text in the platform's default charset, for substring checks.
	 */
	private static String text(File file) throws Exception
	{
		return new String(Files.readAllBytes(new File(file.getPath()).toPath()));
	}
}
