/*
 * Each getI18n call builds a new instance that pairs the given definition key with this package's
 * one fixed bundle name.
 */
package hec2.plugin.selfcontained;

import com.rma.util.I18n;

/**
 * Texts of the self-contained plug-ins' actions and messages.
 */
class PluginI18n extends I18n
{
	static final String BUNDLE_NAME = "hec2.plugin.selfcontained.SelfContained";

	protected PluginI18n(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new PluginI18n(definition, BUNDLE_NAME);
	}
}
