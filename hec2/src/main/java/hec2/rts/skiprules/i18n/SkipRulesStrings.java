/*
 * Holds the resource keys for the skip rules editor's localized text and looks them up in one
 * shared bundle. The bundle is loaded once, when the class is initialized. The key constants are
 * compile-time String constants, so Java copies them into the code that uses them, and referring
 * to them alone does not load the bundle. getString is the lookup path, and it turns a missing key
 * into a visible marker instead of an exception.
 */
package hec2.rts.skiprules.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SkipRulesStrings {
  private static final String BUNDLE_NAME = "hec2.rts.skiprules.client.SkipRules";
  /**
   * Loaded in the static initializer; if getBundle cannot find this name, it throws
   * MissingResourceException, class initialization fails, and getString cannot be used.
   */
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hec2.rts.skiprules.a.SkipRules");
  /**
   * Most keys follow the pattern Panel.Kind.Name: the panel that shows the text, then the element
   * kind, such as Label, Button, TableColumn or Text. The comment panel passes this key to
   * SkipRulesI18n to get its border title.
   */
  public static final String COMMENT_PANEL_TITLE = "CommentPanel.Title";
  /**
   * Column headers and button captions for the logical expression edit panel, followed by the
   * title of its lower panel.
   */
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_ROW_HEADER = "LogicalExpressionEditPanel.TableColumn.Row";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_EXPRESSION_HEADER = "LogicalExpressionEditPanel.TableColumn.Expression";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_OPERATOR_BTN = 
    "LogicalExpressionEditPanel.Button.Operator";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_SERIES_BTN = 
    "LogicalExpressionEditPanel.Button.TimeSeries";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_WINDOW_BTN = 
    "LogicalExpressionEditPanel.Button.TimeWindow";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TABLE_LOOKUP_BTN = 
    "LogicalExpressionEditPanel.Button.TableLookup";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_SCALAR_BTN = 
    "LogicalExpressionEditPanel.Button.Scalar";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_PLUS_BTN = 
    "LogicalExpressionEditPanel.Button.Plus";
  public static final String LOGICAL_EXPRESSION_EDIT_PANEL_LOWER_TITLE = 
    "LogicalExpressionEditPanel.LowerPanel.Title";
  /**
   * The operator panel's label and its min, max and average text entries.
   */
  public static final String OPERATOR_PANEL_OPERATOR_LABEL = "OperatorPanel.Label.Operator";
  public static final String OPERATOR_PANEL_MIN_TEXT = "OperatorPanel.Text.Min";
  public static final String OPERATOR_PANEL_MAX_TEXT = "OperatorPanel.Text.Max";
  public static final String OPERATOR_PANEL_AVE_TEXT = "OperatorPanel.Text.Ave";
  /**
   * Logical expression panel keys: its title, field labels, edit and clear buttons, comparison
   * texts and the two expression labels.
   */
  public static final String LOGICAL_EXPRESSION_PANEL_TITLE = "LogicalExpressionPanel.Title";
  public static final String LOGICAL_EXPRESSION_PANEL_LOGICAL_EXPRESSION_LABEL = 
    "LogicalExpressionPanel.Label.LogicalExpression";
  public static final String LOGICAL_EXPRESSION_PANEL_EDIT_BUTTON = "LogicalExpressionPanel.Button.Edit";
  public static final String LOGICAL_EXPRESSION_PANEL_CLEAR_BUTTON = "LogicalExpressionPanel.Button.Clear";
  public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON_LABEL = 
    "LogicalExpressionPanel.Label.Comparison";
  public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON = "LogicalExpressionPanel.Comparison";
  public static final String LOGICAL_EXPRESSION_PANEL_MODEL_WAS_SKIPPED = 
    "LogicalExpressionPanel.ModelWasSkipped";
  public static final String LOGICAL_EXPRESSION_PANEL_MODEL_LABEL = 
    "LogicalExpressionPanel.Label.Model";
  public static final String LOGICAL_EXPRESSION_PANEL_COMPARATORS = 
    "LogicalExpressionPanel.Comparators";
  public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_A = 
    "LogicalExpressionPanel.Label.LogicalExpressionA";
  public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_B = 
    "LogicalExpressionPanel.Label.LogicalExpressionB";
  /**
   * Table lookup panel labels and the headers of its X and Y columns.
   */
  public static final String TABLE_LOOKUP_PANEL_USER_TABLE_LABEL = 
    "TableLookupPanel.Label.UsrTable";
  public static final String TABLE_LOOKUP_PANEL_DSS_TABLE_LABEL = 
    "TableLookupPanel.Label.DssTable";
  public static final String TABLE_LOOKUP_PANEL_NAME_LABEL = "TableLookupPanel.Label.Name";
  public static final String TABLE_LOOKUP_PANEL_TYPE_LABEL = "TableLookupPanel.Label.Type";
  public static final String TABLE_LOOKUP_PANEL_X_COL = "TableLookupPanel.TableColumn.X";
  public static final String TABLE_LOOKUP_PANEL_Y_COL = "TableLookupPanel.TableColumn.Y";
  /**
   * Title and check button of the logical expression editor.
   */
  public static final String LOGICIAL_EXPRESSION_EDITOR_TITLE = "LogicalExpressionEditor.Title";
  public static final String LOGICIAL_EXPRESSION_EDITOR_PANEL_CHECK_BTN = 
    "LogicialExpressionEditor.Button.Check";
  /**
   * Skip rules panel keys: selector labels, row, condition and rule column headers, border and
   * action panel titles, and one caption for each statement action.
   */
  public static final String SKIP_RULES_PANEL_SIMULATION_LABEL = "SkipRulesPanel.Label.Simulation";
  public static final String SKIP_RULES_PANEL_MODEL_ALT_LABEL = 
    "SkipRulesPanel.Label.ModelAlternative";
  public static final String SKIP_RULES_PANEL_ACTION_DELETE = "SkipRulesPanel.Action.Delete";
  public static final String SKIP_RULES_PANEL_ACTION_SAVE = "SkipRulesPanel.Action.Save";
  public static final String SKIP_RULES_PANEL_TABLE_ROW_COL = "SkipRulesPanel.TableColumn.Row";
  public static final String SKIP_RULES_PANEL_TABLE_CONDITION_COL = 
    "SkipRulesPanel.TableColumn.Condition";
  public static final String SKIP_RULES_PANEL_TABLE_RULE_COL = "SkipRulesPanel.TableColumn.Rule";
  public static final String SKIP_RULES_PANEL_DESCRIPTION_LABEL = 
    "SkipRulesPanel.Label.Description";
  public static final String SKIP_RULES_PANEL_TABLE_PANEL_BORDER = 
    "SkipRulesPanel.Border.RulesTable";
  public static final String SKIP_RULES_PANEL_ACTION_PANEL_TITLE = 
    "SkipRulesPanel.ActionPanel.Title";
  public static final String SKIP_RULES_PANEL_ACTION_ELSEIF = "SkipRulesPanel.Action.ElseIf";
  public static final String SKIP_RULES_PANEL_ACTION_ELSE = "SkipRulesPanel.Action.Else";
  public static final String SKIP_RULES_PANEL_ACTION_AND = "SkipRulesPanel.Action.And";
  public static final String SKIP_RULES_PANEL_ACTION_OR = "SkipRulesPanel.Action.Or";
  public static final String SKIP_RULES_PANEL_ACTION_PARENTHESES = 
    "SkipRulesPanel.Action.Parentheses";
  public static final String SKIP_RULES_PANEL_ACTION_SKIP = "SkipRulesPanel.Action.Skip";
  public static final String SKIP_RULES_PANEL_ACTION_COMMENT = "SkipRulesPanel.Action.Comment";
  /**
   * Titles and labels for the constant and select variable panels.
   */
  public static final String CONSTANT_PANEL_TITLE = "ConstantPanel.Title";
  public static final String CONSTANT_PANEL_CONSTANT_LABEL = "ConstantPanel.Label.Constant";
  public static final String SELECT_VARIABLE_PANEL_TITLE = "SelectVariablePanel.Title";
  public static final String SELECT_VARIABLE_PANEL_MODEL_LABEL = 
    "SelectVariablePanel.Label.Model";
  public static final String SELECT_VARIABLE_PANEL_VARIABLE_LABEL = 
    "SelectVariablePanel.Label.Variable";
  /**
   * Labels and choice texts for the scalar expression panel.
   */
  public static final String SCALAR_EXPRESSION_PANEL_EXPRESSION_LABEL = 
    "ScalarExpressionPanel.Label.Expression";
  public static final String SCALAR_EXPRESSION_PANEL_CONSTANT_TXT = 
    "ScalarExpressionPanel.Text.Constant";
  public static final String SCALAR_EXPRESSION_PANEL_VARIABLE_FROM_MODEL_TXT = 
    "ScalarExpressionPanel.Text.FromModel";
  /**
   * Model skip panel keys: its title, select and model column headers, and select and deselect all
   * buttons.
   */
  public static final String MODEL_SKIP_PANEL_TITLE = "ModelSkipPanel.Title";
  public static final String MODEL_SKIP_PANEL_TABLE_SELECT_COLUMN = 
    "ModelSkipPanel.TableColumn.Select";
  public static final String MODEL_SKIP_PANEL_TABLE_MODEL_COLUMN = 
    "ModelSkipPanel.TableColumn.Model";
  public static final String MODEL_SKIP_PANEL_SELECT_ALL_BUTTON = 
    "ModelSkipPanel.Button.SelectAll";
  public static final String MODEL_SKIP_PANEL_DESELECT_ALL_BUTTON = 
    "ModelSkipPanel.Button.DeselectAll";
  /**
   * Editor window title, then the labels and button of the DSS file path panel.
   */
  public static final String SKIP_RULES_EDITOR_TITLE = "SkipRulesEditor.Title";
  public static final String DSS_FILE_PATH_PANEL_FILE_LABEL = "DssFilePathPanel.Label.File";
  public static final String DSS_FILE_PATH_PANEL_SELECT_BTN = "DssFilePathPanel.Button.Select";
  public static final String DSS_FILE_PATH_PANEL_PATH_LABEL = "DssFilePathPanel.Label.Path";
  /**
   * Labels for the time series model panel and the time series expression panel, including its two
   * source choices.
   */
  public static final String TS_MODEL_PANEL_TITLE = "TsModelPanel.Title";
  public static final String TS_MODEL_PANEL_MODEL_LABEL = "TsModelPanel.Label.Model";
  public static final String TS_MODEL_PANEL_TS_LABEL = "TsModelPanel.Label.Ts";
  public static final String TS_EXPRESSION_PANEL_TS_LABEL = "TsExpressionPanel.Label.Ts";
  public static final String TS_EXPRESSION_PANEL_TS_FROM_MODEL_TEXT = 
    "TsExpressionPanel.Text.FromModel";
  public static final String TS_EXPRESSION_PANEL_DSS_FROM_FILE_TEXT = 
    "TsExpressionPanel.Text.FromFile";
  
  /**
   * The class has only static members, so this private constructor keeps it from being
   * instantiated.
   */
  private SkipRulesStrings() { }
  
  /**
   * Returns the bundle's text for the key. This is the only member that reads BUNDLE, so the first
   * call is what triggers loading it if nothing else has. A null key is not caught here, because
   * ResourceBundle.getString throws NullPointerException for null.
   */
  public static String getString( String key ) {
    try {
      return BUNDLE.getString(key);
    } catch ( MissingResourceException e ) {
      // A char plus a String concatenates, so a missing key such as CommentPanel.Title comes back
      // as !CommentPanel.Title!. The gap then shows up on screen instead of ending the caller with
      // an exception.
      return '!' + key + '!';
    }
  }

}
