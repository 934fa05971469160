/*
 * Holds the message keys for the supplemental plugin and looks up their text in a resource bundle.
 * The bundle is loaded once when the class initializes, and every key constant is meant to be
 * passed to getString. A key that the bundle lacks comes back marked instead of throwing.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SupplementalPluginMessages {
  private static final String BUNDLE_NAME =
      "hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginMessages";

  /**
   * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found, so
   * this class then fails to initialize.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Constants are bundle keys, not display text; getString turns them into the localized message.
   */
  public static final String PLUGIN_PROJECT_CREATED = "Plugin.Project.Created";
  public static final String PLUGIN_PROJECT_CREATE_FAILED = "Plugin.Project.CreateFailed";
  public static final String PLUGIN_PROJECT_OPENED = "Plugin.Project.Opened";
  public static final String PLUGIN_PROJECT_OPEN_FAILED = "Plugin.Project.OpenFailed";
  public static final String PLUGIN_SERVER_START_FAILED = "Plugin.Server.StartFailed";
  public static final String PLUGIN_SERVER_STARTING = "Plugin.Server.Starting";
  public static final String PLUGIN_SERVER_UNKNOWN_VERSION = "Plugin.Server.UnknownVersion";
  public static final String PLUGIN_FAILED_TO_SAVE_PROJECT = "Plugin.Project.FailedToSave";

  public static final String PLUGIN_SUPPLEMENTAL = "Plugin.Supplemental";

  public static final String PLUGIN_SUPPLEMENTAL_ICON = "Plugin.Supplemental.Icon";
  public static final String PLUGIN_SUPPLEMENTAL_DESCRIPTION = "Plugin.Supplemental.Description";
  public static final String PLUGIN_SUPPLEMENTAL_SHORTNAME = "Plugin.Supplemental.ShortName";
  public static final String SUPPLEMENTAL_PLUGIN_FAILED_TO_START = "SupplementalPlugin.FailedToStart";

  public static final String NEW_ALT_NAME = "Plugin.Supplemental.NewAlt.Name";

  public static final String PLUGIN_EDITOR_TITLE = "Plugin.Supplemental.Editor.Title";

  public static final String EDITOR_PANEL_EXE_LABEL = "Plugin.Supplemental.Panel.Exe.Label";
  public static final String EDITOR_PANEL_EXE_FILTER = "Plugin.Supplemental.Panel.Exe.Filter";
  public static final String EDITOR_PANEL_BAT_FILTER = "Plugin.Supplemental.Panel.Bat.Filter";
  public static final String EDITOR_PANEL_ARGUMENT_LABEL = "Plugin.Supplemental.Panel.Argument.Label";

  public static final String EDITOR_PANEL_TAB_NAME = "Plugin.Supplemental.Tab.Name";

  public static final String ACTION_EDIT = "Plugin.Supplemental.Action.Edit";
  public static final String ACTION_SAVE = "Plugin.Supplemental.Action.Save";
  public static final String ACTION_SAVEAS = "Plugin.Supplemental.Action.SaveAs";
  public static final String ACTION_RENAME = "Plugin.Supplemental.Action.Rename";
  public static final String ACTION_DELETE = "Plugin.Supplemental.Action.Delete";
  public static final String ACTION_DELETE_CONFIRM = "Plugin.Supplemental.Action.Delete.Confirm";
  public static final String ACTION_DELETE_TITLE = "Plugin.Supplemental.Action.Delete.Title";

  /**
   * A private constructor keeps the class as static members only.
   */
  private SupplementalPluginMessages() {

  }

  /**
   * Returns the bundle text for key; a missing key gives the key wrapped in exclamation marks,
   * e.g. an absent Plugin.Supplemental returns "!Plugin.Supplemental!", so the gap shows in the UI
   * instead of raising an exception.
   */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
