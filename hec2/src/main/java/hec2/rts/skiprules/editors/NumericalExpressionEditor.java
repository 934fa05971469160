package hec2.rts.skiprules.editors;

import com.rma.client.I18nLookup;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.LookupTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;

/**
 * A dialog for editing the expressions that use numbers in conjunction with
 * mathematical operations.
 */
public class NumericalExpressionEditor extends RmaJDialog
{
   private NumericalExpressionPanel _numericalExpressionPanel; // Displays the
   // form
   private JPanel _buttonPanel; // Holds the buttons
   private JButton _checkBtn; // Checks th data in the text to see if it is a
   // valid expression
   private JButton _printBtn; // Prints the form contents
   private ButtonCmdPanel _cmdPanel; // Displays the command buttons

   /**
    * Constructor that lays out the components of this dialog.
    */
   public NumericalExpressionEditor(JDialog owner)
   {
      super(owner, true);
      createControls();
      attachListeners();
      pack();
      setSize(655, 750);
      setLocationRelativeTo(getParent());
   }

   /**
    * Creates the components in this class and lays them out
    * in the border layout of this dialog.
    */
   private void createControls()
   {
      // Content pane will be a border layout with toolbar, center, south
	  GridBagConstraints c;
	  setLayout(new BorderLayout());
      setTitle(SkipRulesI18n.getI18n("LogicalExpressionEditor.Title").getText());
      // Add the expression panel in the center
      _numericalExpressionPanel = new NumericalExpressionPanel(this);
      c = new GridBagConstraints();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = RmaInsets.INSETS5555;
      getContentPane().add(_numericalExpressionPanel, BorderLayout.CENTER);
      // Add the buttons to the mix
      _buttonPanel = new JPanel(new GridBagLayout());
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
	  c.gridwidth = 1;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5555;
      getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
      _checkBtn = SkipRulesI18n.getI18n("LogicialExpressionEditor.Button.Check").createJButton();
      _checkBtn.setEnabled(false);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
	  c.gridwidth = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      c.insets = RmaInsets.INSETS5555;
      _buttonPanel.add(_checkBtn, c);
      _printBtn = I18nLookup.getI18n("BrowserFrame.PrintMenu").createJButton();
	  c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
	  c.gridwidth = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
	  c.insets = RmaInsets.INSETS5555;
	  _buttonPanel.add(_printBtn, c);
      _cmdPanel = new ButtonCmdPanel(14);
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
	  c.gridwidth = GridBagConstraints.REMAINDER;
	  c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.SOUTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5555;
      _buttonPanel.add(_cmdPanel, c);
      buildToolBar();
   }

   /**
    * Adds a toolbar to the editor form.
    */
   protected void buildToolBar()
   {
      JToolBar tb = _numericalExpressionPanel.getParentToolBar();
      if (tb != null)
      {
		 getContentPane().add(tb, BorderLayout.NORTH);
      }
   }

   /**
    * Attaches the appropriate listeners to the components found within
    * this form.
    */
   private void attachListeners()
   {
      _checkBtn.addActionListener(new NumericalCheckDataListener(this));
      _printBtn.addActionListener(new NumericalPrintFormListener(this));
      _cmdPanel.addCmdPanelListener(new NumericalButtonCmdListener(this));
   }

   /**
    * Checks to see if the form needs to be saved. Requests user input if
    * so.
    *
    * @return false if the form is modified and the user selects cancel.
    */
   protected boolean checkSaveForm()
   {
      if (!isModified())
      {
         return true;
      }
      String title = I18nLookup.getI18n("Browser.SaveChangesMessage").getText();
      String s = I18nLookup.getI18n("Browser.SaveChangesMessage2").getText();
      int val;
      val = JOptionPane.showConfirmDialog(this, s, title, JOptionPane.YES_NO_CANCEL_OPTION);
      if (val == JOptionPane.YES_OPTION)
      {
         saveForm();
         return true;
      }
      else if (val == JOptionPane.CANCEL_OPTION)
      {
		 return false;
      }
      return true;
   }

   /**
    * Checks the data associated with the numerical expression.
    */
   protected void checkData()
   {
      _numericalExpressionPanel.checkData();
   }

   /**
    * Prints the form contents.
    */
   protected void printForm()
   {
      _numericalExpressionPanel.printAction();
   }

   /**
    * Saves the form contents
    */
   protected void saveForm()
   {
      _numericalExpressionPanel.saveForm();
      setModified(false);
   }

   /**
    * Fills the form.
    */
   public void fillForm(String s)
   {
      _numericalExpressionPanel.fillPanel(s);
      setModified(false);
   }

   /**
    * Sets the forecast for use in the lookup boxes.
    *
    * @param r The forecast run to set on.
    */
   public void setForecastRun(ForecastRun r)
   {
      _numericalExpressionPanel.setForecastRun(r);
   }

   /**
    * Sets the model alternative to use for retrieving model parameters and timeseries.
    *
    * @param a The model alternative to check.
    */
   public void setModelAlternative(ModelAlternative a, int posInList)
   {
      _numericalExpressionPanel.setModelAlternative(a, posInList);
   }

   /**
    * Sets the hashmap of lookup tables.
    *
    * @param tablesMap The hashmap of look up tables.
    */
   public void setLookupTableMap(Map<String, LookupTable> tablesMap)
   {
      _numericalExpressionPanel.setLookupTableMap(tablesMap);
   }

   public void setTextComponent(RmaJTextArea textComp)
   {
      _numericalExpressionPanel.setTextComponent(textComp);
   }
}
