/*
 * Looks up texts by key in the same bundle GEI18n uses, building a new lookup object on every
 * call.
 */
package hec2.map.graphicElements;

import com.rma.util.I18n;

/**
 * Texts of the map elements' menus.
 */
public class RiverEditorResources extends I18n
{
	protected RiverEditorResources(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new RiverEditorResources(definition, GEI18n.BUNDLE_NAME);
	}
}
