/*
 * Supplies I18n instances that look up text in the teaming resource bundle under a prefix given by
 * the caller. The bundle is also loaded once during static initialisation, so a missing bundle
 * fails when the class loads.
 */
package hec2.rts.plugins.teaming;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * @see I18n
 *
 */
public class TeamingI18n extends I18n
{
	public static final String TEAMING_BUNDLE_NAME = "hec2.rts.plugins.teaming.Teaming";
	private static final ResourceBundle TEAMING_RESOURCE_BUNDLE =
		ResourceBundle.getBundle(TEAMING_BUNDLE_NAME);
	
	private ResourceBundle _resourceBundle;
	
	protected TeamingI18n(String prefix, String bundleName)
	{
		super(prefix, bundleName);
	}
	
	public static I18n getI18n(String prefix)
	{
		return new TeamingI18n(prefix, TEAMING_BUNDLE_NAME);
	}
	
}
