/*
 * Maps CAVI message keys to text from a single resource bundle that is loaded when the class
 * initializes. Callers pass the key constants to getString. When a key is missing, getString does
 * not throw; it returns the key wrapped in exclamation marks, so the gap is visible in the UI.
 */
package client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CaviStrings
{
    private static final String BUNDLE_NAME = "hec2.rts.client.CAVI";

    /**
     * Private constructor, because only the static members are meant to be used.
     */
    private CaviStrings() {}

    /**
     * getBundle throws MissingResourceException if the bundle is absent, which fails class
     * initialization before any lookup can run.
     */
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle(BUNDLE_NAME);

    // cavi specific keys
    public static final String CAVI_APP_NAME = "Cavi.App.Name";
    public static final String CAVI_SHORT_APP_NAME = "Cavi.App.ShortName";
    public static final String CAVI_APP_DESC = "Cavi.App.Desc";
    public static final String USERS_MANUAL_MENU = "UsersManual.Menu";
    public static final String CAVI_USERS_MANUAL_DIRECTORY = "Cavi.UsersManualDirectory";
    public static final String CAVI_USERS_MANUAL_FILE_FILTER =
        "Cavi.UsersManualFileFilter";
    public static final String CAVI_DOCUMENTATION_URL = "Cavi.Url.Documentation";
    public static final String CAVI_REPORT_BUGS_URL = "Cavi.Url.ReportBugs";
    public static final String CAVI_WHAT_IS_URL = "Cavi.Url.WhatIs";

    public static final String CAVI_PLUGIN_INFO_PAGE_NAME =
	"Cavi.PluginInfoPage.Name";
    public static final String CAVI_OPTIONS_PAGE_NAME = 
	"Cavi.OptionsPage.Name";

    public static final String LAST_LOGIN_MSG = "Msg.LastLogin";
    public static final String LAST_LOGIN_MSG_TITLE = "Msg.LastLogin.Title";
    public static final String LAST_LOGOUT_MSG = "Msg.LastLogout";
    public static final String LAST_LOGOUT_MSG_TITLE = "Msg.LastLogout.Title";

    public static String CAVI_INCLUDE_VT_SERVER_STATUS_OPTION =
      "Cavi.OptionsPage.IncludeBox.IncludeVTServerStatus";


    public static String getString(String key)
    {
	try
	{
	    return bundle.getString(key);
	}
	catch (MissingResourceException e)
	{
	    // For example, a missing key "Foo" gives "!Foo!"; adding a char to a String joins them as
	    // text.
	    return '!' + key + '!';
	}
    }
}
