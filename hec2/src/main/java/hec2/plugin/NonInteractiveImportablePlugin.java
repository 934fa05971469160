package hec2.plugin;

import com.rma.model.Project;

import hec.lang.ImportException;

import hec2.model.CaviVersion;

import java.io.File;

/**
 * A plug-in that imports its models from an older watershed without asking the user.
 */
public interface NonInteractiveImportablePlugin
{
	/**
	 * Imports the plug-in's models of the older watershed file into the destination watershed.
	 * @return true on success
	 */
	boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException;
}
