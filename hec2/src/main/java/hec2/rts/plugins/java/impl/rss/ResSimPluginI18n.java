/*
 * Creates I18n instances tied to the plugin message bundle: getI18n pairs the caller's parent with
 * BUNDLE_NAME. The bundle is also loaded when the class initializes, so a missing bundle fails at
 * that point.
 */
package hec2.rts.plugins.java.impl.rss;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * Returns internationalized text.
 *
 */
public class ResSimPluginI18n extends I18n{
	public static final String BUNDLE_NAME = "hec2.rts.plugins.java.impl.rss.ResSimPluginMessages";

	private static final ResourceBundle RESOURCE_BUNDLE =  ResourceBundle.getBundle(BUNDLE_NAME);
	private ResourceBundle _resourceBundle;

	protected ResSimPluginI18n(String parent, String bundlePrefx) {
		super(parent, bundlePrefx);
	}

	public static I18n getI18n(String parent){
		return new ResSimPluginI18n( parent, BUNDLE_NAME);
	}

}
