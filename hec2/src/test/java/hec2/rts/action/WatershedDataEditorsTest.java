/*
 * Runs five Watershed menu actions by id, one after another. For each, it waits for a showing
 * window of the expected editor class and fails if none appears. It then disposes that window on
 * the event thread before the next action runs, so only one editor is open at a time.
 */
package hec2.rts.action;

import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import hec.watershed.client.ConditionEditor;
import hec.watershed.client.ImpactAreaLocationsEditor;
import hec.watershed.client.ProjectsListEditor;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.watershed.client.ProjectPropertiesDialog2;

import java.awt.EventQueue;
import java.awt.Window;

import org.junit.Test;

/**
 * With a new watershed open, the Watershed menu's impact area, projects, drawing properties,
 * configuration and install information editors each open over the main window.
 */
public class WatershedDataEditorsTest
{
	@Test(timeout = 300_000)
	public void impactAreaProjectsAndDrawingEditorsOpen() throws Exception
	{
		ProgramDriver.startWithWatershed("Shed");
		open("editAllImpactAreasAction", ImpactAreaLocationsEditor.class);
		open("editProjectsAction", ProjectsListEditor.class);
		open("editDrawingProperties", ProjectPropertiesDialog2.class);
		open("configurationEditorAction", ConditionEditor.class);
		open("installInfoEditorAction", InstallLocationEditor.class);
	}

	private static void open(String actionId, Class<? extends Window> editor) throws Exception
	{
		// The action is run by its id, the same one used in the failure message.
		ProgramDriver.perform(actionId);
		Window shown = ProgramDriver.waitFor(() -> ProgramDriver.showing(editor), editor);
		assertNotNull(actionId + " shows its editor", shown);
		// invokeAndWait makes the dispose finish before open returns, so the next editor is looked
		// for with this one gone.
		EventQueue.invokeAndWait(shown::dispose);
	}
}
