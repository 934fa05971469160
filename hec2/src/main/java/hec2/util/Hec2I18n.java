/*
 * Makes text lookups for the base layer: getI18n pairs each given definition with the fixed
 * hec2.util.Hec2 bundle name.
 */
package hec2.util;

import com.rma.util.I18n;

/**
 * Texts of the base layer's messages.
 */
public class Hec2I18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.util.Hec2";

	protected Hec2I18n(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new Hec2I18n(definition, BUNDLE_NAME);
	}
}
