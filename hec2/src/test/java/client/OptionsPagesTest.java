/*
 * openOptions clicks the menu item and waits for the dialog whose message is the tabbed pane, page
 * picks a tab by its class, and get reads a page's private field by reflection. The field names
 * are therefore tied to the pages' declared fields; renaming one makes the test fail with an
 * AssertionError. Edits happen in one event-thread task and end by setting OK on the enclosing
 * option pane, which closes the dialog.
 */
package client;

import com.rma.swing.RmaFileChooserField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec2.rts.editors.EmailConfigurationPage;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastOptionsPage;
import hec2.rts.ui.RtsOptionsPage;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Opens Tools / Options on a new watershed, sets the advanced mode, the mail server and the
 * default forecast archive, confirms, and finds the values kept and shown again when the options
 * open anew and after the watershed is saved, closed and opened again.
 */
public class OptionsPagesTest
{
	@Test(timeout = 300_000)
	public void optionsPagesSaveWhatTheyShowAgain() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Options");
		JTabbedPane tabs = openOptions();
		EventQueue.invokeAndWait(() -> {
			((JCheckBox) get(page(tabs, RtsOptionsPage.class), "_advancedChk")).setSelected(true);
			EmailConfigurationPage mail = page(tabs, EmailConfigurationPage.class);
			((JTextComponent) get(mail, "_hostFld")).setText("mail.example");
			((JTextComponent) get(mail, "_portFld")).setText("2525");
			((JTextComponent) get(mail, "_userFld")).setText("forecaster");
			((JPasswordField) get(mail, "_passwordFld")).setText("secret");
			ForecastOptionsPage fc = page(tabs, ForecastOptionsPage.class);
			((RmaFileChooserField) get(fc, "_archiveFolderFld")).setText(ProgramDriver.watersheds.getPath());
			((JTextComponent) get(fc, "_archiveNameFld")).setText("archived");
			((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, tabs)).setValue(JOptionPane.OK_OPTION);
		});
		// The value is Boolean.TRUE because a null result means keep polling; this waits until no
		// showing dialog has the tabbed pane as its message, meaning the options dialog has
		// closed. No types are kept, so any modal confirmation shown meanwhile is answered OK.
		assertTrue(ProgramDriver.waitFor(() -> ProgramDriver.optionPaneMessage(JTabbedPane.class) == null ? Boolean.TRUE : null));
		assertTrue("advanced mode is kept", RtsPreferences.isAdvanced());
		// The password field is not read back on the second opening, so the kept value is checked
		// through the page's static getter instead.
		assertEquals("secret", EmailConfigurationPage.getPassword());

		// Reopening shows the values as kept, not as typed; it ends with Cancel so nothing is
		// changed.
		JTabbedPane again = openOptions();
		EventQueue.invokeAndWait(() -> {
			assertTrue(((JCheckBox) get(page(again, RtsOptionsPage.class), "_advancedChk")).isSelected());
			EmailConfigurationPage mail = page(again, EmailConfigurationPage.class);
			assertEquals("mail.example", ((JTextComponent) get(mail, "_hostFld")).getText());
			assertEquals("2525", ((JTextComponent) get(mail, "_portFld")).getText());
			assertEquals("forecaster", ((JTextComponent) get(mail, "_userFld")).getText());
			assertEquals("archived", ((JTextComponent) get(page(again, ForecastOptionsPage.class), "_archiveNameFld")).getText());
			((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, again)).setValue(JOptionPane.CANCEL_OPTION);
		});

		// Read outside the task that closes the project.
		String file = ws.getProjectFile().getAbsolutePath();
		// Each of save, close and open returns whether it succeeded, so a failing step stops the
		// test at once.
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
			Watershed reopened = (Watershed) RTS.getBrowserFrame().getCurrentProject();
			// Only the archive options are checked on the reopened project.
			assertEquals("archived", reopened.getDefaultArchiveOptions().getArchiveName());
			assertEquals(ProgramDriver.watersheds.getPath(), reopened.getDefaultArchiveOptions().getArchiveFolder());
		});
	}

	private static JTabbedPane openOptions() throws Exception
	{
		ProgramDriver.clickMenu("Tools", "Options...");
		// Keeping Dialog.class stops waitFor from confirming or closing the modal options dialog,
		// or any other dialog, while it polls.
		JTabbedPane tabs = ProgramDriver.waitFor(() -> ProgramDriver.optionPaneMessage(JTabbedPane.class), Dialog.class);
		assertNotNull("the options are shown", tabs);
		return tabs;
	}

	/**
	 * Looks only at the direct children of the tabbed pane, which are the pages; the first of the
	 * type is returned.
	 */
	private static <T> T page(JTabbedPane tabs, Class<T> type)
	{
		for (Component c : tabs.getComponents())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
		}
		throw new AssertionError("no options page " + type.getSimpleName());
	}

	/**
	 * getDeclaredField searches the page's own runtime class only, not its superclasses, so the
	 * field must be declared there.
	 */
	private static Object get(Object page, String name)
	{
		try
		{
			Field f = page.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(page);
		}
		catch (ReflectiveOperationException e)
		{
			// A missing or unreadable field fails the test, with the reflection error as its
			// cause.
			throw new AssertionError(e);
		}
	}
}
