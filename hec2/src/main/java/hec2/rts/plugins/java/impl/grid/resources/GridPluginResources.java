package hec2.rts.plugins.java.impl.grid.resources;

import com.rma.util.I18n;

/**
 * Localized text of the gridded data classes, from the GridPlugin bundle beside this class.
 */
public class GridPluginResources extends I18n
{
	public static final String BUNDLE_NAME = "hec2.rts.plugins.java.impl.grid.resources.GridPlugin";

	protected GridPluginResources(String definition, String bundleName)
	{
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition)
	{
		return new GridPluginResources(definition, BUNDLE_NAME);
	}
}
