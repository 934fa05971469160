package hec2.rts.plugins.java.impl.hms;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * Loading this class also loads the HmsPluginMessages bundle, so a missing bundle makes class
 * initialization fail.
 */
public class HmsPluginI18n extends I18n
{
    public static final String BUNDLE_NAME = "hec2.rts.plugins.java.impl.hms.a";

	/**
	 *	Protected constructor so that callers use getI18n() instead.
	 *
	 *	@param name the name passed on to I18n.
	 *	@param bundleName the name of the resource bundle.
	 */
	protected HmsPluginI18n( String name, String bundleName )
	{
		super( name, bundleName );
	}

	/** the plugin's message resource bundle. */
	private static final ResourceBundle messages = 
		ResourceBundle.getBundle( "hec2.rts.plugins.java.impl.hms.HmsPluginMessages" );

	private ResourceBundle bundle;


	/**
	 * Each call returns a new instance backed by HmsPluginMessages.
	 */
	public static I18n getI18n( String name )
	{
		return new HmsPluginI18n( name, "hec2.rts.plugins.java.impl.hms.HmsPluginMessages" );
	}
}
