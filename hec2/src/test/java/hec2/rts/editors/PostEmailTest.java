/*
 * Starts a local mail host, puts its host, port and user into the program's e-mail preferences,
 * and writes an hourly record covering the forecast's time window into the forecast's DSS file. In
 * the post editor's mapping tree it then adds two posts of that record under the record file node,
 * and an e-mail notice under the e-mail node, and saves. Posting the run from the Forecast tab
 * must deliver the notice to the mail host and write the record into the chosen file. Helpers
 * search the tree model depth first and the component hierarchy recursively. A second test checks
 * on its own that the e-mail address table model shows a row added under a row sorter.
 */
package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.rts.action.ForecastPostAction;
import hec2.rts.editors.modellinking.dataexchange.nodes.DssRootNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.EmailNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.EmailNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.nodes.EmailRootNode;
import hec2.rts.editors.modellinking.dataexchange.nodes.PostDssNodeEditor;
import hec2.rts.editors.modellinking.dataexchange.table.EmailFromTableModel;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import rma.swing.RmaJDescriptionField;


/**
 * An e-mail notice made in the post editor's mapping tree is sent, when the forecast is posted from
 * the Forecast tab, to the mail host of the e-mail options; the post's record file is typed in its
 * cell and in its record file selector, and the saved posts shown again leave the editor unchanged.
 */
public class PostEmailTest
{
	/**
	 * The record path read from the forecast file and posted; the second post swaps its RUN A part
	 * for COPY.
	 */
	private static final String PATH = "/B/GAGE/FLOW//1HOUR/RUN A/";

	@Test(timeout = 300_000)
	public void postSendsTheNotice() throws Exception
	{
		AtomicReference<String> mail = new AtomicReference<>();
		// mail is read later as the text of the sent message; its port is what goes into the
		// e-mail preferences.
		int mailPort = ProgramDriver.mailHost(mail);
		Watershed watershed = ProgramDriver.startWithWatershed("Mail");
		ForecastRun run = ProgramDriver.addRun(watershed, "Run A");
		Preferences prefs = RTS.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
		prefs.put("EmailHostProp", "localhost");
		prefs.putInt("EmailPortProp", mailPort);
		prefs.put("EmailUserProp", "forecaster");
		Forecast forecast = ProgramDriver.newForecast("Fc", "mail test");
		assertNotNull("the forecast is open", forecast);
		TimeSeriesContainer computed = new TimeSeriesContainer();
		computed.fullName = PATH;
		// Times are in minutes, so one value per hour from lookback to end gives n = span / 60 +
		// 1; for example, a 48-hour window gives 2880 / 60 + 1 = 49 zero values.
		int start = forecast.getRunTimeWindow().getLookbackTime().value();
		int n = (forecast.getRunTimeWindow().getEndTime().value() - start) / 60 + 1;
		computed.set(java.util.stream.IntStream.range(0, n).map(i -> start + 60 * i).toArray(), new double[n]);
		// Writing the record into the forecast's own DSS file gives the post something to read.
		new HecDataManager(forecast.getForecastDSSFilename()).write(computed);

		// The post editor's mapping tree: New on the Email node, then the notice's fields.
		ProgramDriver.perform("editPostEditorAction");
		PostEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(PostEditor.class));
		assertNotNull("the post editor is shown", editor);
		// the base data's post configuration, which a forecast's post reads
		EventQueue.invokeAndWait(() -> ProgramDriver.find(editor, javax.swing.JComboBox.class, null).setSelectedIndex(0));
		assertFalse("choosing what to edit changes nothing", editor.isModified());
		assertTrue("the editor is laid out to show its panes", editor.getWidth() > 600);
		// Polled until the tree exists and its model holds the e-mail root node.
		JTree tree = ProgramDriver.waitFor(() -> {
			JTree t = ProgramDriver.find(editor, JTree.class, null);
			return t != null && node(t, EmailRootNode.class) != null ? t : null;
		});
		assertNotNull("the mapping tree has the e-mail node", tree);
		// Selecting the record file node is what puts the post editor into the form area.
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node(tree, DssRootNode.class)).getPath())));
		PostDssNodeEditor posts = ProgramDriver.find(editor, PostDssNodeEditor.class, null);
		assertNotNull("the record file node shows the post's editor", posts);
		// a post of a forecast record to a record file given in the post's store
		File target = new File(watershed.getProjectDirectory(), "posted.dss");
		JTable table = ProgramDriver.find(posts, JTable.class, null);
		EventQueue.invokeAndWait(() -> {
			// Add makes row 0; columns 1 and 3 get the record path, and column 2 holds the record
			// file, as the checks below read it.
			ProgramDriver.find(posts, AbstractButton.class, "Add").doClick();
			table.setValueAt(PATH, 0, 1);
			table.setValueAt(PATH, 0, 3);
			table.setRowSelectionInterval(0, 0);
			// a record file typed in its cell is kept
			String typed = new File(target.getParentFile(), "typed.dss").getPath();
			table.editCellAt(0, 2);
			((RmaJDescriptionField) table.getEditorComponent()).setText(typed);
			// stopCellEditing commits the typed text into the model, which is what the following
			// check relies on.
			table.getCellEditor().stopCellEditing();
			assertEquals(typed, table.getValueAt(0, 2));
			table.editCellAt(0, 2);
			((RmaJDescriptionField) table.getEditorComponent()).displayChooserDialog();
			// a second post, of a copy, to the same file
			ProgramDriver.find(posts, AbstractButton.class, "Add").doClick();
			table.setValueAt(PATH, 1, 1);
			table.setValueAt(PATH.replace("RUN A", "COPY"), 1, 3);
		});
		// and a full path typed in its record file selector is taken as typed
		JFileChooser files = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class));
		assertNotNull("the record file selector is shown", files);
		EventQueue.invokeAndWait(() -> {
			((BasicFileChooserUI) files.getUI()).setFileName(target.getPath());
			ProgramDriver.find(SwingUtilities.getWindowAncestor(files), AbstractButton.class, "Select File").doClick();
			// Row 0's record file is now the full path chosen, replacing the one typed earlier.
			assertEquals(target.getPath(), table.getValueAt(0, 2));
			SwingUtilities.getWindowAncestor(files).dispose();
		});
		EventQueue.invokeAndWait(() -> {
			TreePath path = new TreePath(((DefaultMutableTreeNode) node(tree, EmailRootNode.class)).getPath());
			tree.setSelectionPath(path);
			java.awt.Rectangle r = tree.getPathBounds(path);
			// A synthetic press with popupTrigger set, 2 pixels inside the node's bounds, makes
			// the tree open the e-mail node's popup menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, true));
		});
		JMenuItem item = ProgramDriver.waitFor(() -> {
			JPopupMenu menu = ProgramDriver.showing(JPopupMenu.class);
			return menu == null ? null : ProgramDriver.find(menu, JMenuItem.class, "New");
		});
		assertNotNull("the e-mail node offers New", item);
		EventQueue.invokeLater(item::doClick);
		NameEntryDialog name = ProgramDriver.waitFor(() -> ProgramDriver.showing(NameEntryDialog.class), NameEntryDialog.class);
		assertNotNull("a name is asked for", name);
		EventQueue.invokeAndWait(() -> {
			name.setName("Notice");
			ProgramDriver.find(name, AbstractButton.class, "OK").doClick();
		});
		EmailNodeEditor form = ProgramDriver.waitFor(() -> {
			Object notice = node(tree, EmailNode.class);
			// Each poll reselects the notice if the selection has moved elsewhere, so that its
			// form gets shown.
			if (notice != null && tree.getSelectionPath() != null && tree.getSelectionPath().getLastPathComponent() != notice)
			{
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) notice).getPath()));
			}
			return ProgramDriver.find(editor, EmailNodeEditor.class, null);
		});
		assertNotNull("the notice's form is shown", form);
		assertEquals("Notice", node(tree, EmailNode.class).toString());
		EventQueue.invokeAndWait(() -> {
			// Text fields in component order: the first is the sender and the second is the
			// subject, which the sent mail shows as Subject; the table's row 0 gets the To
			// address.
			JTextField[] fields = fields(form);
			fields[0].setText("rts@river.test");
			fields[1].setText("Forecast posted");
			ProgramDriver.find(form, JEditorPane.class, null).setText("The forecast is posted.");
			ProgramDriver.find(form, JTable.class, null).setValueAt("ops@river.test", 0, 1);
			// The selection is cleared before saveForm, and the record file node is selected again
			// afterwards so its table is rebuilt from the saved posts.
			tree.clearSelection();
			editor.saveForm();
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node(tree, DssRootNode.class)).getPath()));
		});
		// showing the saved posts again changes nothing
		JTable shown = ProgramDriver.waitFor(() -> {
			JTable t = ProgramDriver.find(ProgramDriver.find(editor, PostDssNodeEditor.class, null), JTable.class, null);
			// Polled until the table is laid out and has rows, so painting it draws real cells.
			return t != null && t.getWidth() > 0 && t.getRowCount() > 0 ? t : null;
		});
		EventQueue.invokeAndWait(() -> {
			// Painting into an offscreen image runs the cell renderers; the height is at least 1
			// because an image cannot be zero pixels high.
			shown.paint(new java.awt.image.BufferedImage(shown.getWidth(), Math.max(1, shown.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
			assertFalse("the saved posts are unchanged", editor.isModified());
		});

		// The Forecast tab's Post for the run, then the dialog's run button.
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getForecastTab().getModelsPanel().setSelectedForecastRun(forecast.getForecastRuns().get(0)));
		AbstractButton post = ProgramDriver.waitFor(() -> button(RTS.getBrowserFrame(), ForecastPostAction.class));
		assertNotNull("the run offers Post", post);
		EventQueue.invokeLater(post::doClick);
		ForecastPostDialog dialog = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastPostDialog.class), ForecastPostDialog.class);
		assertNotNull("the post dialog is shown", dialog);
		// Queued without waiting, so the test thread can poll for the mail while the post runs.
		EventQueue.invokeLater(() -> ProgramDriver.find(dialog, AbstractButton.class, "Run Selected Post").doClick());
		String sent = ProgramDriver.waitFor(mail::get, ForecastPostDialog.class);
		assertNotNull("the mail host got the notice", sent);
		assertTrue(sent, sent.contains("Subject: Forecast posted") && sent.contains("To: ops@river.test") && sent.contains("The forecast is posted."));
		// The posted record is read back from the file chosen for row 0.
		assertNotNull("the record is posted to the store's file", new HecDataManager(target.getPath()).readTimeSeries(PATH, null, null));
	}

	/** An address added to the notice's address list shows in the sorted table that lists it. */
	@Test(timeout = 60_000)
	public void addressAddedShowsInTheTable() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			EmailFromTableModel model = new EmailFromTableModel();
			JTable table = new JTable(model);
			// With the sorter ordering column 1, the added row must reach the view through the
			// sorter, not only through the model.
			table.setAutoCreateRowSorter(true);
			table.getRowSorter().setSortKeys(java.util.List.of(new javax.swing.RowSorter.SortKey(1, javax.swing.SortOrder.ASCENDING)));
			model.addRow(new java.util.Vector<>(java.util.List.of("cc", "ops@river.test")));
			assertEquals(1, table.getRowCount());
			assertEquals("ops@river.test", table.getValueAt(0, 1));
		});
	}

	private static Object node(JTree tree, Class<?> type)
	{
		// Traverses the whole model and returns the first instance of the type, or null if there
		// is none.
		java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object n = e.nextElement();
			if (type.isInstance(n))
			{
				return n;
			}
		}
		return null;
	}

	private static JTextField[] fields(Container c)
	{
		java.util.List<JTextField> list = new java.util.ArrayList<>();
		collect(c, list);
		return list.toArray(new JTextField[0]);
	}

	/**
	 * Collects text fields in component order and does not search inside a text field's own
	 * children.
	 */
	private static void collect(Container c, java.util.List<JTextField> list)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextField)
			{
				list.add((JTextField) child);
			}
			else if (child instanceof Container)
			{
				collect((Container) child, list);
			}
		}
	}

	private static AbstractButton button(Container c, Class<?> action)
	{
		for (Component child : c.getComponents())
		{
			// Buttons that are not showing are passed over, so only a visible button for the
			// action is returned.
			if (child instanceof AbstractButton && action.isInstance(((AbstractButton) child).getAction()) && child.isShowing())
			{
				return (AbstractButton) child;
			}
			// Searches depth first into each child container before moving to the next sibling.
			AbstractButton found = child instanceof Container ? button((Container) child, action) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
