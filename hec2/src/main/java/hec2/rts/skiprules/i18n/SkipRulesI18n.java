package hec2.rts.skiprules.i18n;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class SkipRulesI18n extends I18n
{
	public static final String SKIPRULES_BUNDLE_NAME = "hec2.rts.skiprules.client.SkipRules";
	/**
	 * Loaded once when the class initializes. If the bundle cannot be found, getBundle throws
	 * MissingResourceException and the class fails to load.
	 */
	private static final ResourceBundle skipRulesBundle = ResourceBundle
			.getBundle( "hec2.rts.skiprules.a.SkipRules" );
	
	private ResourceBundle localBundle;
	
	/**
	  *  Constructor
	  *
	  *  @param i18nName I18n name for which to search
	  *  @param bundleName name of the resource bundle
	  */
	protected SkipRulesI18n( String i18nName, String bundleName )
	{
		super( i18nName, bundleName );
	}
	
	/**
	 * @param i18nName 
	 * @return a SkipRulesI18n object based on the parameter name
	 */
	public static I18n getI18n( String i18nName )
	{
		// Every call builds a new instance on the same bundle name, whatever i18nName is.
		return new SkipRulesI18n( i18nName, "hec2.rts.skiprules.a.SkipRules" );
	}
}
