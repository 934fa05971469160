/*
 * Checks that ProgramOrderManager writes program orders to XML and reads them back. The
 * ProgramOrderItem objects are made by constructor only, yet the manager's item list and the
 * static ProgramOrderItem lookup are both expected to find them. The first test sets one order's
 * input model and expects Default and the shared item to stay at -1. The second reads a file with
 * an unparsable InputModel and expects adding an order to keep all three orders.
 */
package hec2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Each program order keeps its own input models: set in one order, saved and read again, the
 * other order's models keep theirs.
 */
public class ProgramOrderManagerTest
{
	@Test
	public void eachOrderKeepsItsOwnInputModels() throws Exception
	{
		// The new items are not kept in locals; the test relies on construction making them known
		// to the manager and to getProgramOrderItem.
		new ProgramOrderItem("Upstream", "", true, 1, "Up", null);
		new ProgramOrderItem("Downstream", "", true, 2, "Down", null);
		File file = new File(Files.createTempDirectory("orders").toFile(), "programOrders.xml");
		ProgramOrderManager manager = new ProgramOrderManager(file);
		ProgramOrder linked = new ProgramOrder("Linked");
		for (ProgramOrderItem item : manager.getProgramOrderItemList())
		{
			linked.addProgramOrderItem(item);
		}
		manager.addProgramOrder(linked);
		// Only the Linked order's Downstream item is changed, to model 1.
		linked.getProgramOrderItem("Downstream").setInputModelNumber(1);
		manager.save();

		// A second manager on the same file reads back only what save wrote.
		ProgramOrderManager read = new ProgramOrderManager(file);
		assertEquals(1, read.getProgramOrder("Linked").getProgramOrderItem("Downstream").getInputModelNumber());
		// -1 is expected where no input model was set, both in Default and in the shared static
		// item.
		assertEquals(-1, read.getProgramOrder("Default").getProgramOrderItem("Downstream").getInputModelNumber());
		assertEquals(-1, ProgramOrderItem.getProgramOrderItem("Downstream").getInputModelNumber());
	}

	@Test
	public void aBadInputModelLosesNoOrderOnSave() throws Exception
	{
		new ProgramOrderItem("Upstream", "", true, 1, "Up", null);
		File file = new File(Files.createTempDirectory("orders").toFile(), "programOrders.xml");
		// Order A holds the non-numeric "x" while B holds 1.
		Files.write(file.toPath(), ("<ProgramOrders><ProgramOrder Name=\"A\"><Item Name=\"Upstream\" InputModel=\"x\"/>"
				+ "</ProgramOrder><ProgramOrder Name=\"B\"><Item Name=\"Upstream\" InputModel=\"1\"/></ProgramOrder>"
				+ "</ProgramOrders>").getBytes(StandardCharsets.UTF_8));
		// No save is called, so the file read below must already have been rewritten by
		// addProgramOrder.
		new ProgramOrderManager(file).addProgramOrder(new ProgramOrder("C"));

		ProgramOrderManager read = new ProgramOrderManager(file);
		assertNotNull("order A lost", read.getProgramOrder("A"));
		assertNotNull("order B lost", read.getProgramOrder("B"));
		assertNotNull("order C lost", read.getProgramOrder("C"));
		// B's valid value survives A's bad one.
		assertEquals(1, read.getProgramOrder("B").getProgramOrderItem("Upstream").getInputModelNumber());
	}
}
