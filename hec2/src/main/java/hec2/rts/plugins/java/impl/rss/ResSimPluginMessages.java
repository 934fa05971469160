/*
 * Static lookup of plugin text from the ResSimPluginMessages resource bundle, with public
 * constants naming the keys that callers pass to getString. The bundle is loaded once when the
 * class initializes, so a missing bundle surfaces as a class initialization failure, while a
 * missing key yields a marked placeholder. The class keeps no instance state and cannot be
 * instantiated.
 */
package hec2.rts.plugins.java.impl.rss;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Returns internationalized text.
 *
 */
public class ResSimPluginMessages {
	/**
	 * Same base name as ResSimPluginI18n.BUNDLE_NAME, so both classes read one family of
	 * properties files.
	 */
	private static final String BUNDLE_NAME = "hec2.rts.plugins.java.impl.rss.ResSimPluginMessages";

	/**
	 * Resolved with the default locale at class load; later locale changes do not reload it.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Each constant's value must match a key in the bundle exactly, or getString returns the
	 * placeholder instead of text.
	 */
	public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
	public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
	public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";
	public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";

	public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";
	public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";
	public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";

    public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";
    public static final String PLUGIN_MODELING_LINKING_ERROR = "Plugin.Msg.ModelLinkError";
    public static final String PLUGIN_MODELING_LINKING_SAVE_ERROR = "Plugin.Msg.ModelLinkSaveMgrError";

	/**
	 * Keys for the plugin's display name, icon, description and short name.
	 */
	public static final String PLUGIN_RESSIM = "Plugin.ResSim";
	public static final String PLUGIN_RESSIM_ICON = "Plugin.ResSim.Icon";
	public static final String PLUGIN_RESSIM_DESCRIPTION = "Plugin.ResSim.Description";
	public static final String PLUGIN_RESSIM_SHORTNAME = "Plugin.ResSim.ShortName";
	
	public static final String RESSIM_RESERVOIR_SUMMARY = "ResSimPlugin.ReservoirSummary";
	public static final String RESSIM_FLOW_SUMMARY = "ResSimPlugin.FlowrSummary";
	public static final String RESSIM_POWER_SUMMARY = "ResSimPlugin.PowerSummary";
	public static final String RESSIM_GAGES_SUMMARY = "ResSimPlugin.GatesSummary";
	public static final String RESSIM_STAGE_SUMMARY = "ResSimPlugin.StageSummary";
	
	public static final String RESSIM_RELEASE_DECISION_REPORT = "ResSimPlugin.ReleaseDecisionReport";
	
	public static final String RESSIM_EDIT_RESERVOIRS = "ResSimPlugin.EditReservoirs";
	public static final String RESSIM_EDIT_REACHES = "ResSimPlugin.EditReaches";
	public static final String RESSIM_EDIT_JUNCTIONS = "ResSimPlugin.EditJunctions";
	public static final String RESSIM_EDIT_DIVERSIONS = "ResSimPlugin.EditDiversions";
	public static final String RESSIM_EDIT_STATE_VARIABLES = "ResSimPlugin.EditStateVariables";
	public static final String RESSIM_EDIT_ALTERNATIVES = "ResSimPlugin.EditAlternatives";
	public static final String RESSIM_EDIT_RUNINFO = "ResSimPlugin.EditRunInfo";
	public static final String RESSIM_EDIT_RELEASEOVERRIDES = "ResSimPlugin.EditReleaseOverrides";
	
	public static final String RESSIM_PLOT = "ResimPlugin.Plot";
	public static final String RESSIM_PLOT_POWER = "ResSimPlugin.PlotPower";
	public static final String RESSIM_PLOT_RELEASES = "ResSimPlugin.PlotReleases";
	public static final String RESSIM_PLOT_OPERATIONS = "ResSimPlugin.PlotOperations";
	public static final String RESSIM_PLOT_INFLOW_OUTFLOW = "ResSimPlugin.PlotInflowOutflow";
	
	public static final String RSS_TIMESTEP_EDITOR_TITLE = "RssTimeStepEditor.Title";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_1 = "RssTimeStepEditor.TableHeader1";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_2 = "RssTimeStepEditor.TableHeader2";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_3 = "RssTimeStepEditor.TableHeader3";
	public static final String RSS_TIMESTEP_EDITOR_TABLE_HEADER_4 = "RssTimeStepEditor.TableHeader4";
	/**
	 * Body and title keys for the message about a run that cannot be found.
	 */
	public static final String NO_RUN_FOUND_MSG = "NoRunFound.Msg";
	public static final String NO_RUN_FOUND_MSG_TITLE = "NoRunFound.Msg.Title";

	/**
	 * Private so the class is used only through its static members.
	 */
	private ResSimPluginMessages(){
		// Empty
	}

	/**
	 * Gets the string.
	 *
	 * @param key
	 *            the key
	 *
	 * @return the string
	 */
	public static String getString(String key) {
		// A null key is not caught here; ResourceBundle.getString throws NullPointerException for
		// it.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Because key is a String, '!' + key concatenates instead of adding numbers, so a
			// missing key "X" gives "!X!". The gap stays visible without throwing.
			return '!' + key + '!';
		}
	}

}
