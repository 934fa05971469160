package hec2.map.graphicElements;

import com.rma.util.I18n;

/**
 * Texts of the map elements: their type names.
 */
public class GEI18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.map.graphicElements.GraphicElements";

	protected GEI18n(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new GEI18n(definition, BUNDLE_NAME);
	}
}
