/*
 * Works on the watershed, forecast and reservoir alternative that ResSimJobsTest.computedForecast
 * leaves in static fields, so that call must come first. The test links the reservoir inflow LAKE
 * to a record from a gages file through the editor's custom option, reopens the editor to see the
 * link kept, computes Run S and checks the routed outflow. It then sets Extract, writes the
 * reservoir's own inflow and computes again. Last, it links LAKE to a hydrologic output through
 * the plug-ins directly for two runs sharing one program order, and checks each run against its
 * own hydrologic flow. Each outflow check expects the value halfway between the first two inflows.
 */
package hec2.rts.editors.modellinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.editors.DSSListSelector;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.java.impl.rss.ResSimJobsTest;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;

/**
 * The reservoir model's data locations in the model linking editor: the reservoir's inflow is
 * listed as an input of the alternative in its run, and the record linked to it there is kept by
 * the model, shown again and routed by the run's next compute; set back to Extract, the next
 * compute routes the reservoir's own inflow record; linked to a hydrologic output, two runs of one
 * program order with different hydrologic alternatives each route their own hydrologic flow.
 */
public class ResSimLinkingTest
{
	/**
	 * The record written into gages.dss and picked in the selector as LAKE's linked inflow.
	 */
	private static final String INFLOW = "/SHED/LAKE/FLOW-IN//1HOUR/OBS/";

	@Test(timeout = 300_000)
	public void reservoirInflowIsLinkedToARecord() throws Exception
	{
		// Sets up the computed forecast and the static watershed, forecast, flood and rss members
		// that the rest of the test reads.
		ResSimJobsTest.computedForecast();
		File gages = new File(ResSimJobsTest.watershed.getProjectDirectory(), "gages.dss");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = INFLOW;
		// Inflow of 100 then 500, so the routed outflow at the second step should be 300.
		tsc.set(new int[] {60, 120}, new double[] {100, 500});
		new HecDataManager(gages.getPath()).write(tsc);

		ModelLinkingEditor editor = open();
		AtomicReference<String> picked = new AtomicReference<>();
		ModelLinkingTreeTable table = ProgramDriver.find(editor, ModelLinkingTreeTable.class, null);
		EventQueue.invokeAndWait(() -> {
			int lake = ModelLinkingEditorTest.row(table, "LAKE");
			table.setRowSelectionInterval(lake, lake);
			table.editCellAt(lake, table.convertColumnIndexToView(2));
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem(ModelLinkingEditor.CUSTOM_OPTION);
			if (table.isEditing())
			{
				table.getCellEditor().stopCellEditing();
			}
			DSSListSelector selector = ModelLinkingTreeTable.getListSelector(table);
			selector.setDssFilename(gages.getPath());
			ProgramDriver.find(selector, JList.class, null).setSelectedIndex(0);
			// The path actually picked is kept, so the later checks compare against it rather than
			// against INFLOW itself.
			picked.set(selector.getSelectedPaths().get(0));
			ProgramDriver.find(selector, AbstractButton.class, "OK").doClick();
		});
		// OK saves and closes the editor. The close is awaited so the next open() finds a new
		// editor.
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		assertNotNull("the editor closes after its save", ProgramDriver.waitFor(() -> editor.isShowing() ? null : editor));

		ModelLinkingTreeTable again = ProgramDriver.find(open(), ModelLinkingTreeTable.class, null);
		EventQueue.invokeAndWait(() -> {
			DataLocation lake = again.getDataLocationForRow(ModelLinkingEditorTest.row(again, "LAKE"));
			// The reopened editor must show the picked record, read back from the model's saved
			// links.
			assertEquals(picked.get(), lake.getLinkedToLocation().getDssPath());
			assertTrue(picked.get().startsWith("/SHED/LAKE/FLOW-IN/"));
		});
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
		HecDataManager dss = new HecDataManager(ResSimJobsTest.forecast.getForecastDSSFilename());
		List<String> out = dss.getCatalog(false, "/SHED/LAKE/FLOW-OUT/*/*/*/");
		assertEquals("the reservoir is routed from the linked record", 1, out.size());
		// 100 + (500 - 100) / 2 = 300, so the second outflow value shows that the linked record
		// was routed.
		assertEquals("outflow moves half way to the linked inflow", 300, dss.readTimeSeries(out.get(0), null, null).values[1], 1e-9);

		// set back to Extract, the reservoir is routed from its own inflow record again
		ModelLinkingEditor extract = open();
		ModelLinkingTreeTable rows = ProgramDriver.find(extract, ModelLinkingTreeTable.class, null);
		EventQueue.invokeAndWait(() -> {
			int lake = ModelLinkingEditorTest.row(rows, "LAKE");
			rows.editCellAt(lake, rows.convertColumnIndexToView(2));
			((JComboBox<?>) rows.getEditorComponent()).setSelectedItem(ModelLinkingEditor.EXTRACT_LIST_OPTION);
			if (rows.isEditing())
			{
				rows.getCellEditor().stopCellEditing();
			}
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(extract, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON));
		assertNotNull("the editor closes after its save", ProgramDriver.waitFor(() -> extract.isShowing() ? null : extract));
		// A record with an empty A part and F part -- is written into the forecast's .dss as the
		// reservoir's own inflow.
		tsc.fullName = "//LAKE/FLOW-IN//1HOUR/--/";
		// Own inflow of 100 then 700 gives a halfway outflow of 400, distinct from the linked
		// record's 300.
		tsc.set(new int[] {60, 120}, new double[] {100, 700});
		dss.write(tsc);
		assertTrue("the run computes", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run S"), true));
		// The own-inflow outflow is taken as the first catalog entry with an empty A part.
		String own = dss.getCatalog(false, "/*/LAKE/FLOW-OUT/*/*/*/").stream().filter(p -> p.startsWith("//")).findFirst().get();
		assertEquals("outflow moves half way to the own inflow", 400, dss.readTimeSeries(own, null, null).values[1], 1e-9);

		// linked to the hydrologic output in one run of a program order, in another run of it with
		// another hydrologic alternative the reservoir routes that alternative's flow
		File hmsProject = new File(ResSimJobsTest.watershed.getProjectDirectory(), "hms/RssJobs.xml");
		hmsProject.getParentFile().mkdirs();
		Files.writeString(hmsProject.toPath(), "<HmsProject name=\"RssJobs\"><Alternative name=\"Upper\"><Subbasin name=\"U1\" area=\"2\"/>"
				+ "</Alternative><Alternative name=\"Other\"><Subbasin name=\"U1\" area=\"9\"/></Alternative></HmsProject>");
		// Opening the project reads the file written above. Both alternatives name subbasin U1 but
		// with areas 2 and 9.
		HmsRtsAdapter hms = (HmsRtsAdapter) RtsPluginManager.getPlugin("Hms");
		assertTrue(hms.openProject(ResSimJobsTest.watershed));
		// Alternatives are taken in file order, Upper then Other. Their keys are set to UP and OT,
		// and the records below are written and read under those F parts.
		ModelAlternative upper = hms.getModelAlternatives(null).get(0), other = hms.getModelAlternatives(null).get(1);
		upper.setKey("UP");
		other.setKey("OT");
		ForecastRun first = ProgramDriver.addRun(ResSimJobsTest.watershed, "Run A"), second = ProgramDriver.addRun(ResSimJobsTest.watershed, "Run B");
		EventQueue.invokeAndWait(() -> {
			for (ForecastRun run : List.of(first, second))
			{
				// Each run gets its own hydrologic alternative ahead of the same reservoir
				// alternative, and both runs are given the program order name Order.
				run.setModelAlternatives(List.of(run == first ? upper : other, ResSimJobsTest.flood));
				run.getProgramOrder().setName("Order");
				run.saveData();
			}
			ResSimJobsTest.watershed.setSelectedForecastRunNames(List.of("Run A", "Run B"));
		});
		// Upper's F part is set to the one Run A gives it, before Upper's outputs are used for the
		// link.
		upper.setFpart(first.getFPart(upper));
		// the watershed's alternative (the one computed in the other forecast has its compute options)
		ModelAlternative flood = ResSimJobsTest.flood.clone();
		flood.setComputeOptions(null);
		// The variant name matches the program order name given to both runs.
		flood.setVariantName("Order");
		List<DataLocation> inputs = ResSimJobsTest.rss.getDataLocations(flood, DataLocation.INPUT_LOCATIONS);
		DataLocation lake = inputs.stream().filter(i -> "LAKE".equals(i.getName())).findFirst().get();
		// LAKE is linked to Upper's first output with a previous model index of 1, yet Run B is
		// expected to route Other's flow.
		lake.setLinkedToLocation(hms.getDataLocations(upper, DataLocation.OUTPUT_LOCATIONS).get(0));
		lake.setPrevModelIndex(1);
		// The reservoir plug-in must accept the changed locations.
		assertTrue(ResSimJobsTest.rss.setDataLocations(flood, inputs));
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().getForecastTab().saveForecastAction()));
		Forecast forecast = ProgramDriver.newForecast("Fc L", "two runs");
		// Polls until the forecast has finished copying model files into its folder.
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		HecDataManager runs = new HecDataManager(forecast.getForecastDSSFilename());
		// The same precipitation is written under each key's F part, so the two alternatives
		// differ only in their subbasin areas.
		for (String fpart : new String[] {"UP", "OT"})
		{
			tsc.fullName = "/SHED/U1/PRECIP-INC//1HOUR/" + fpart + "/";
			tsc.set(new int[] {60, 120, 180}, new double[] {0.1, 0.2, 0});
			runs.write(tsc);
		}
		assertTrue("the runs compute", RTS.getBrowserFrame().getForecastTab().computeRuns(List.of("Run A", "Run B"), true));
		for (String fpart : new String[] {"UP", "OT"})
		{
			// The first hydrologic flow record for U1 whose F part is the run's key.
			double[] q = runs.readTimeSeries(runs.getCatalog(false, "/*/U1/FLOW/*/*/" + fpart + "/").get(0), null, null).values;
			// The routed outflow's F part is the run's key followed by --.
			List<String> routed = runs.getCatalog(false, "/*/LAKE/FLOW-OUT/*/*/" + fpart + "--/");
			assertEquals(fpart, 1, routed.size());
			// There must be exactly one routed record per run. Its second value must lie halfway
			// between that run's own first two hydrologic flows.
			assertEquals(fpart, q[0] + (q[1] - q[0]) / 2, runs.readTimeSeries(routed.get(0), null, null).values[1], 1e-9);
		}
	}

	/** Opens the editor on the reservoir model of the run; returns it once the model's inputs are listed. */
	private static ModelLinkingEditor open() throws Exception
	{
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().getAction("modelLinkingEditorAction").actionPerformed(null));
		ModelLinkingEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ModelLinkingEditor.class));
		assertNotNull("the model linking editor is shown", editor);
		List<RmaJComboBox> combos = new ArrayList<>();
		EventQueue.invokeAndWait(() -> {
			ModelLinkingEditorTest.combos(editor.getModelLinkingPanel(), combos);
			for (ForecastRun run : ResSimJobsTest.forecast.getForecastRuns())
			{
				// On each pass, Run S is selected when the loop reaches it and the current
				// selection is set again otherwise, so Run S ends up selected.
				combos.get(0).setSelectedItem("Run S".equals(run.getName()) ? run : combos.get(0).getSelectedItem());
			}
		});
		assertNotNull("the model is listed", ProgramDriver.waitFor(() -> {
			for (int i = 0; i < combos.get(1).getItemCount(); i++)
			{
				Object item = combos.get(1).getItemAt(i);
				// The reservoir alternative is matched by its name, Flood, not by identity.
				if (item instanceof MatchedProgramOrderItem && "Flood".equals(((MatchedProgramOrderItem) item).mAlt.getName()))
				{
					combos.get(1).setSelectedIndex(i);
					return item;
				}
			}
			return null;
		}));
		ModelLinkingTreeTable table = ProgramDriver.find(editor, ModelLinkingTreeTable.class, null);
		// Returns only after the LAKE row is listed, so callers can look it up at once.
		assertNotNull("the reservoir's inflow is listed", ProgramDriver.waitFor(() -> ModelLinkingEditorTest.row(table, "LAKE") >= 0 ? editor : null));
		return editor;
	}
}
