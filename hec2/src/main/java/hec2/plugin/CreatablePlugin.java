package hec2.plugin;

import hec2.plugin.model.ModelAlternative;

/**
 * A plug-in that can create new model alternatives.
 */
public interface CreatablePlugin
{
	/** Creates a model alternative, asking the user for what it needs. @return null when cancelled */
	ModelAlternative createModelAlt();
}
