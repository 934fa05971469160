/*
 * Gives a new run a key and one Scripting alternative, then finds the run in the project tree. It
 * checks the node's class and the content tree shown when the node is selected.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.ui.ContentTree;

import client.ProgramDriver;
import client.RTS;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * In the Watershed Setup tab's tree, a forecast run is shown by a forecast run node: selected, it
 * lists the run's key and its model alternative in the content tree.
 */
public class ForecastRunNodeTest
{
	@Test(timeout = 300_000)
	public void runNodeShowsKeyAndAlternatives() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("RunNode");
		ForecastRun run = ProgramDriver.addRun(ws, "Run A");
		// The key and alternative are set and saveData is called in one event-thread task before
		// the tree is searched.
		EventQueue.invokeAndWait(() -> {
			ModelAlternative alt = new ModelAlternative();
			alt.setProgram("Scripting");
			alt.setName("Doubler");
			run.setKey("K1");
			run.setModelAlternatives(List.of(alt));
			run.saveData();
		});
		RtsProjectTree tree = ProgramDriver.find(RTS.getBrowserFrame().getContentPane(), RtsProjectTree.class, null);
		AtomicReference<DefaultMutableTreeNode> node = new AtomicReference<>();
		// Each poll walks the whole tree depth first and keeps the last node whose text is Run A,
		// or the node found earlier. waitFor repeats until a node is held.
		assertNotNull("the tree holds the run", ProgramDriver.waitFor(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();)
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				node.set("Run A".equals(n.toString()) ? n : node.get());
			}
			return node.get();
		}));
		assertTrue("shown by a forecast run node", node.get() instanceof ForecastRunNode);
		ContentTree content = tree.getContentTree();
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.get().getPath())));
		// Passes once the content root has exactly two children: the first containing K1, the
		// second ending with the alternative's name.
		assertNotNull("the content lists the key and the alternative", ProgramDriver.waitFor(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) content.getModel().getRoot();
			return root.getChildCount() == 2 && root.getChildAt(0).toString().contains("K1")
					&& root.getChildAt(1).toString().endsWith("Doubler") ? Boolean.TRUE : null;
		}));
	}
}
