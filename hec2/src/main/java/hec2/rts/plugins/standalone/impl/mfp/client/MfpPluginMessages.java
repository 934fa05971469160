/*
 * Gives the MFP plugin client its localized text: a resource bundle named after this class is
 * loaded once when the class initializes, and getString looks up keys in it for the default
 * locale. The public String constants are bundle keys, not display text, so callers pass them to
 * getString. A key missing from the bundle comes back wrapped in exclamation marks rather than
 * throwing, so absent entries show up plainly in the interface.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class manages MFP plugin internationalization.
 *
 */

public class MfpPluginMessages {

    /**
     * Base name resolved by getBundle below; it has to match the package path and base file name
     * of the bundle on the classpath.
     */
    private static final String BUNDLE_NAME = "hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginMessages"; //$NON-NLS-1$

    /**
     * Loaded once in the static initializer for the default locale; if no bundle matches,
     * getBundle throws, the class fails to initialize, and every getString call fails with it.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Only static members are used, so instances are never created.
     */
    private MfpPluginMessages() {
    }

    /**
     * Get the displayable string for this key in the client's current locale.
     * <p>
     * If there is a MissingResourceException the '!key!' will be return. The 'Leading' and
     * 'Trailling' '!' are there to make tracking down missing strings easier.
     *
     * @param key the resource key to look up
     * @return String - the localized string for the key.
     */
    public static String getString(String key) {
        // A key found in the bundle returns its text; a key such as "Plugin.Foo" that is absent
        // returns "!Plugin.Foo!". A null key is not caught here, because ResourceBundle.getString
        // throws NullPointerException for it.
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Keys for getString; each value has to appear in the bundle, or its lookup yields the
     * fallback wrapped in exclamation marks.
     */
    public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";                         //$NON-NLS-1$
    public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";             //$NON-NLS-1$
    public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";                          //$NON-NLS-1$
    public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";                 //$NON-NLS-1$
    public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";                 //$NON-NLS-1$
    public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";                        //$NON-NLS-1$
    public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";           //$NON-NLS-1$
    public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";            //$NON-NLS-1$
    public static final String PLUGIN_MFP = "Plugin.MFP";                                                //$NON-NLS-1$
    public static final String PLUGIN_MFP_ICON = "Plugin.MFP.Icon";                                      //$NON-NLS-1$
    public static final String PLUGIN_MFP_DESCRIPTION = "Plugin.MFP.Description";                        //$NON-NLS-1$
    public static final String PLUGIN_MFP_SHORTNAME = "Plugin.MFP.ShortName";                            //$NON-NLS-1$
    public static final String MFP_PLUGIN_FAILED_TO_START = "MfpPlugin.FailedToStart";                   //$NON-NLS-1$
    public static final String NEW_ALT_NAME = "Plugin.MFP.NewAlternative.Name";                          //$NON-NLS-1$
    public static final String NEW_MFP_ALT_PANEL_BASIN_MODEL = "Plugin.MFP.NewAlternative.BasinModel";   //$NON-NLS-1$
    public static final String NEW_MFP_ALT_PANEL_MET_MODEL = "Plugin.MFP.NewAlternative.MetModel";       //$NON-NLS-1$
    public static final String NEW_MFP_ALT_PANEL_PRECIP_ZONE_CONFIG = "Plugin.MFP.NewAlternative.PrecipZoneConfig"; //$NON-NLS-1$
    public static final String NEW_MFP_ALT_PANEL_TEMPERATURE_ZONE_CONFIG = "Plugin.MFP.NewAlternative.TemperatureZoneConfig"; //$NON-NLS-1$
    public static final String CANCEL_BUTTON = "Plugin.MFP.Cancel.Button";                               //$NON-NLS-1$
    public static final String OK_BUTTON = "Plugin.MFP.OK.Button";                                       //$NON-NLS-1$
    public static final String SELECT_TIME_STEP_TITLE = "Plugin.MFP.SelectTimeStep.Title";              //$NON-NLS-1$
    public static final String SELECT_TIME_STEP_COMBO_LABEL = "Plugin.MFP.SelectTimeStep.ComboLabel";    //$NON-NLS-1$
    public static final String PATH_INTERVAL_ERROR = "Plugin.MFP.PathIntervalError";					 //$NON-NLS-1$
    public static final String PATH_INTERVAL_TITLE_ERROR = "Plugin.MFP.PathIntErrTitle";				 //$NON-NLS-1$
}
