package hec2.rts.plugin;

import com.rma.model.Project;

/**
 * A model plug-in that writes its own files when the watershed is saved under a new name; the
 * save-as leaves the plug-in's folder to it.
 */
public interface SaveWatershedAsPlugin
{
	/**
	 * @param currentProject the open watershed being saved from
	 * @param saveAsProject the new, empty watershed being saved to
	 * @return true if the save was started
	 */
	boolean saveWatershedAs(Project currentProject, Project saveAsProject);
}
