package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ComparisonRule;
import hec2.rts.skiprules.model.LogicalExpression;
import hec2.rts.skiprules.model.LookupTable;
import hec2.rts.skiprules.model.ModelReference;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkippedModelRule;
import hec2.rts.ui.ModelAlternativeCellRenderer;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextArea;
import rma.swing.list.RmaListModel;

public class LogicalExpressionPanel extends RmaJPanel
   implements SkipEditorPanel
{
   private static final int COMPARISON_IDX = 0;
   private static final int MODEL_WAS_SKIPPED_IDX = 1;

   private RmaJComboBox _logicalExpressCombo; // Lists the type of rule panels
   private RmaJPanel _lowerPanel; // The lower panel with the card layout
   private RmaJPanel _expressionPanel; // A panel that shows an expression
   private RmaJTextArea _leftHandExpressionText; // Displays the left hand
   private JButton _editLeftExpressionBtn; // Edits the left hand expression
   private JButton _clearLeftExpressionBtn;
   private RmaJComboBox _comparisonCombo; // The way in which two expressions are
   //compared
   private JLabel compareErrorLabel;
   private RmaJTextArea _rightHandExpressionText; // The right hand expression
   // text area
   private JButton _editRightExpressionBtn; // Edits the right hand expression
   private JButton _clearRightExpressionBtn;
   private RmaJPanel _skippedPanel;
   private RmaJComboBox _skippedModelCombo; // Lists the skipped models that are
   // available
   private Map<String, LookupTable> _lookupTableMap; // The hashmap of lookup
   // tables handed to the editor
   private RuleStatement _rule; // The rule used to load the panel and the
   // value to checked
   private ForecastRun _run; // The forecast run the rule uses
   private ModelAlternative _modelAlt; // The model alternative the rule uses
   private int _posInList; // The location of the model in the forecast run
   private String[] _items; //a list of the rules to get rid of the i18n call each
                              //time

   /**
    * Constructor that lays out the panel.
    */
   public LogicalExpressionPanel()
   {
      super(new GridBagLayout());
      buildLayout();
      addListeners();
   }

   /**
    * Lays out the panel
    */
   private void buildLayout()
   {
      setBorder(BorderFactory.createTitledBorder(SkipRulesI18n.getI18n("LogicalExpressionPanel.Title").getText()));
      setToolTipText("");
      // Add the components to the logical expression panel
      JLabel label;
      // Select logical expression type
      label = SkipRulesI18n.getI18n("LogicalExpressionPanel.Label.LogicalExpression").createJLabel();
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      add(label, c);
      _items = new String[2];
      _items[COMPARISON_IDX] = SkipRulesI18n.getI18n("LogicalExpressionPanel.Comparison").getText();
      _items[MODEL_WAS_SKIPPED_IDX] = SkipRulesI18n.getI18n("LogicalExpressionPanel.ModelWasSkipped").getText();
      _logicalExpressCombo = new RmaJComboBox(_items);
      _logicalExpressCombo.setModifiable(true);
      label.setLabelFor(_logicalExpressCombo);
      _logicalExpressCombo.setRenderer(new ModelAlternativeCellRenderer());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      add(_logicalExpressCombo, c);
      // Card layout holding the comparison and skipped model panels
      _lowerPanel = new RmaJPanel(new CardLayout());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = RmaInsets.INSETS5505;
      add(_lowerPanel, c);
      // Add the comparison panel
      _expressionPanel = new RmaJPanel(new GridBagLayout());
      _lowerPanel.add(_expressionPanel, _items[COMPARISON_IDX]);
      label = new RmaJLabel(SkipRulesI18n.getI18n("LogicalExpressionPanel.Label.LogicalExpressionA").getText());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(label, c);
      _leftHandExpressionText = new RmaJTextArea();
      _leftHandExpressionText.setEditable(false);
      _leftHandExpressionText.setLineWrap(true);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.gridheight = 2;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(new JScrollPane(_leftHandExpressionText), c);
      _editLeftExpressionBtn = SkipRulesI18n.getI18n("LogicalExpressionPanel.Button.Edit").createJButton();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(_editLeftExpressionBtn, c);
      _clearLeftExpressionBtn = SkipRulesI18n.getI18n("LogicalExpressionPanel.Button.Clear").createJButton();
      c.gridx = 2;
      c.gridy = 2;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(_clearLeftExpressionBtn, c);
      RmaJPanel panel = new RmaJPanel(new GridBagLayout());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS0000;
      _expressionPanel.add(panel, c);
      label = SkipRulesI18n.getI18n("LogicalExpressionPanel.Label.Comparison").createJLabel();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      panel.add(label, c);
      _comparisonCombo = new RmaJComboBox(ComparisonRule.getCompareArray());
      _comparisonCombo.setModifiable(true);
      label.setLabelFor(_comparisonCombo);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.weightx = .001;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      panel.add(_comparisonCombo, c);
      compareErrorLabel = new RmaJLabel();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      panel.add(compareErrorLabel, c);
      // Add right hand expression panel
      label = new RmaJLabel(SkipRulesI18n.getI18n("LogicalExpressionPanel.Label.LogicalExpressionB").getText());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(label, c);
      _rightHandExpressionText = new RmaJTextArea();
      _rightHandExpressionText.setEditable(false);
      _rightHandExpressionText.setLineWrap(true);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.gridheight = 2;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(new JScrollPane(_rightHandExpressionText), c);
      _editRightExpressionBtn = SkipRulesI18n.getI18n("LogicalExpressionPanel.Button.Edit").createJButton();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(_editRightExpressionBtn, c);
      _clearRightExpressionBtn = SkipRulesI18n.getI18n("LogicalExpressionPanel.Button.Clear").createJButton();
      c.gridx = 2;
      c.gridy = 6;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      _expressionPanel.add(_clearRightExpressionBtn, c);
      // Add panel for selecting a model that was skipped.
      _skippedPanel = new RmaJPanel(new GridBagLayout());
      _lowerPanel.add(_skippedPanel, _items[MODEL_WAS_SKIPPED_IDX]);
      label = SkipRulesI18n.getI18n("LogicalExpressionPanel.Label.Model").createJLabel();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5505;
      _skippedPanel.add(label, c);
      _skippedModelCombo = new RmaJComboBox();
      _skippedModelCombo.setModifiable(true);
      label.setLabelFor(_skippedModelCombo);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = .001;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      _skippedPanel.add(_skippedModelCombo, c);
   }

   /**
    * Adds listeners to the components in this panel.
    */
   private void addListeners()
   {
      _logicalExpressCombo.addItemListener(new LogicalTypeChangeListener(this));
      _editRightExpressionBtn.addActionListener(new RightExpressionEditListener(this));
      _editLeftExpressionBtn.addActionListener(new LeftExpressionEditListener(this));
      _clearRightExpressionBtn.addActionListener(new LogicalExpressionFirstActionListener(this));
      _clearLeftExpressionBtn.addActionListener(new LogicalExpressionSecondActionListener(this));
   }

   /**
    * Clears the right text expression
    */
   private void clearRightText()
   {
      _rightHandExpressionText.setText("");
      _rightHandExpressionText.setModified(true);
   }

   /**
    * Clears the left hand text expression  
    */
   private void clearLeftText()
   {
      _leftHandExpressionText.setText("");
      _leftHandExpressionText.setModified(true);
   }

   /**
    * Switches to the panel that is based upon the logical expression.
    */
   protected void logicalExpressionTypeChanged()
   {
      String s = (String) _logicalExpressCombo.getSelectedItem();
      CardLayout cl = (CardLayout) _lowerPanel.getLayout();
      cl.show(_lowerPanel, s);
   }

   /**
    * Displays the editor form for the left hand expression.
    */
   protected void editLeftExpressionAction()
   {
      openExpressionEditor(_lookupTableMap, _leftHandExpressionText);
   }

   /**
    * Displays the editor form for the right hand expression.
    */
   protected void editRightExpressionAction()
   {
      openExpressionEditor(_lookupTableMap, _rightHandExpressionText);
   }

   /**
    * Opens the expression editor in order to allow the user to modify the
    * expression shown in the given text area.
    */
   private void openExpressionEditor(Map<String, LookupTable> lookupTableMap,
      RmaJTextArea textComp)
   {
      Window w = SwingUtilities.windowForComponent(this);
      if (w instanceof JDialog)
      {
         NumericalExpressionEditor ee = new NumericalExpressionEditor((JDialog) w);
         ee.setForecastRun(_run);
         ee.setModelAlternative(_modelAlt, _posInList);
         ee.setLookupTableMap(lookupTableMap);
         ee.setTextComponent(textComp);
         ee.fillForm(textComp.getText());
         ee.setVisible(true);
      }
   }

   /**
    * Fills information into the panel that is attached to the rule.
    *
    * @param table The skip rule table that has the lookup tables.
    * @param rule The rule that is used to fill information into the panel.
    */
   @Override
   public void fillPanel(SkipRuleTable table, RuleStatement rule)
   {
      // Use the hashmap table for loading up an editor.
      _lookupTableMap = table.getLookupTableMap();
      _rule = rule;
      if (_rule == null)
      {
         return;
      }
      int n = _skippedModelCombo.getItemCount();
      boolean hasOtherModels = n > 0;
      // The skipped model option is only offered when earlier models exist.
      String[] opts = _items;
      if (!hasOtherModels)
      {
		  opts = new String[1];
		  opts[0] = _items[COMPARISON_IDX];
      }
      RmaListModel m = new RmaListModel(true, (Object[])opts);
      _logicalExpressCombo.setModel(m);
      compareErrorLabel.setText("");
      String retVal = _rule.getText();
      LogicalExpression le = LogicalExpression.getParsedExpression(retVal);
      if (hasOtherModels && (le instanceof SkippedModelRule))
      {
         _logicalExpressCombo.setSelectedIndex(MODEL_WAS_SKIPPED_IDX);
         ModelReference ref = ((SkippedModelRule) le).getModelAltRef();
         if (ref != null)
         {
            int count = _skippedModelCombo.getItemCount();
            for (int j = 0; j < count; j++)  //loop through model alternatives to see if the model is there
            {
               ModelAlternative item = (ModelAlternative)_skippedModelCombo.getItemAt(j);
               if (ref.getModelAltName().equalsIgnoreCase(item.getName()) && ref.getModelAltProgram().equals(item.getProgram()))
               {
                  _skippedModelCombo.setSelectedIndex(j);
                  return;
               }
            }
         }
         else
         {
            _skippedModelCombo.setSelectedIndex(-1);
         }
      }
      else if (le instanceof ComparisonRule)
      {
         ComparisonRule comp = (ComparisonRule) le;
         compareErrorLabel.setText(comp.getErrorMessage());
         _logicalExpressCombo.setSelectedIndex(COMPARISON_IDX);
         String s = comp.getCompare();
         _comparisonCombo.setSelectedItem(s);
         String lhs = comp.getLHS();
         String rhs = comp.getRHS();
         _leftHandExpressionText.setText(lhs);
         _rightHandExpressionText.setText(rhs);
      }
      else
      {
         _logicalExpressCombo.setSelectedIndex(-1);
         logicalExpressionTypeChanged();
      }
   }

   /**
    * Saves the model from the panel
    *
    * @return true if the model was successfully saved.
    */
   @Override
   public boolean savePanel()
   {
      int n = _logicalExpressCombo.getSelectedIndex();
      if (_rule == null)
      {
         return true;
      }
      if (n == COMPARISON_IDX)
      {
         String compare = (String) _comparisonCombo.getSelectedItem();
         String lhs = _leftHandExpressionText.getText();
         String rhs = _rightHandExpressionText.getText();
         ComparisonRule comp = null;
         if ((lhs != null && !lhs.isEmpty() && !"** Not Set **".equals(lhs)) ||
            (rhs != null && !rhs.isEmpty() && !"** Not Set **".equals(rhs)))
         {
            comp = new ComparisonRule(lhs, compare, rhs);
         }
		 _rule.setText(comp == null ? "** Not Set **" : comp.toString());
      }
      else if (n == MODEL_WAS_SKIPPED_IDX)
      {
         ModelReference ref = new ModelReference();
         ModelAlternative ma = (ModelAlternative) _skippedModelCombo.getSelectedItem();
         if (ma != null)
         {
            ref.setModelAltName(ma.getName());
            ref.setModelAltProgram(ma.getProgram());
         }
         SkippedModelRule smr = new SkippedModelRule(ref);
         _rule.setText(smr.toString());
      }
      return true;
   }

   /**
    * Fills the model alternatives into the skipped model combobox.
    *
    * @param m The model alternative that is used for filtering contents in the
    * skipped model combo box.
    */
   @Override
   public void setModelAlternative(ModelAlternative m, int posInList)
   {
      _modelAlt = m;
      _posInList = posInList;
      _lookupTableMap = new HashMap<String, LookupTable>();
      _rule = null;
      // Set the available model elements while taking into account the
      // location of the selected model in the forecast run. Only models
      // before the selected one are valid for use in a skip rule.
      RmaListModel listModel = new RmaListModel(false);
      if (_run != null)
      {
         List atb = _run.getModelAlternatives(null);
         if (atb != null && _posInList < atb.size())
         {
            for (int i = 0; i < _posInList; ++i)
            {
               Object o = atb.get(i);
               listModel.addElement(o);
            }
         }
      }
      _skippedModelCombo.setModel(listModel);
      _skippedModelCombo.setRenderer(new ModelAlternativeCellRenderer());
   }

   /**
    * Sets the run that is attached to the panel and the rule.
    *
    * @param fr The run that is attached to this panel and rule.
    */
   @Override
   public void setForecastRun(ForecastRun fr)
   {
      _run = fr;
      _rule = null;
   }

   /**
    * Gets the tool tip text that is associated with this mouse event.
    */
   @Override
   public String getToolTipText(MouseEvent e)
   {
      if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
      {
         return this.getClass().getName();
      }
      return null;

   }

   /**
    * Resets the right hand text area.
    */
   static void resetRightText(LogicalExpressionPanel lep)
   {
      lep.clearRightText();
   }

   /**
    * Resets the left hand text area.
    */
   static void resetLeftText(LogicalExpressionPanel lep)
   {
      lep.clearLeftText();
   }
}
