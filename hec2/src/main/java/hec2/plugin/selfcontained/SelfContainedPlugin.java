package hec2.plugin.selfcontained;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

import javax.swing.Action;

/**
 * A plug-in that keeps its alternatives in its own files under the watershed and offers the
 * actions on them (edit, save, save as, rename, delete) in the content tree.
 */
public interface SelfContainedPlugin
{
	/** The actions on the alternative; with a null alternative they act on the tree's selection. */
	List<Action> getActions(ModelAlternative alternative);

	/** Saves the plug-in's alternatives that changed. @return true on success */
	boolean saveProject();
}
