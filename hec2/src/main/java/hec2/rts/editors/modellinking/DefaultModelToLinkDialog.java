package hec2.rts.editors.modellinking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import client.RtsI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

/**
 * Dialog used to optionally select the default model to link to when replacing the model linking table
 */
public class DefaultModelToLinkDialog extends RmaJDialog {
    private ModelLinkingEditor _parent;
    private RmaJComboBox _defaultModelToLinkToCombo;
    private ButtonCmdPanel _cmdPanel;
    
    /** True if the dialog was canceled **/
    protected boolean _canceled;
    
    /**
     * Decides the confirmation wording: above zero asks about replacing the selected rows, zero or
     * less about replacing all.
     */
    private int _numSelectedRows; 
    
    /**
     * Creates the dialog.
     * 
     * @param editor the editor to which this dialog belongs
     * @param selectedItem the selected item whose model choices are offered
     * @param numSelectedRows the number of selected rows in the table
     */
    public DefaultModelToLinkDialog(ModelLinkingEditor editor, MatchedProgramOrderItem selectedItem, int numSelectedRows) {
    	// call "super" constructor
    	super(editor, true);
    	
    	_parent = editor;
    	// Must be set before fillDefaultModelToLinkCombo below, which reads it to build the
    	// choices.
    	_selectedItem = selectedItem;
    	_numSelectedRows = numSelectedRows;

    	// initialize components and listeners
    	initComponents();
    	// The combo is filled after the components exist and before pack, so pack sizes the dialog
    	// to the filled combo.
    	initListeners();

        // fill the combos in the dialog
    	fillDefaultModelToLinkCombo();

        // shrink to size of components
        pack();

        // slightly widen dialog
        Dimension dim = getSize();
        // Applied after pack so the extra width is not undone; a packed width of 300 becomes 375.
        dim.width += 75;
        setSize(dim);
    	
        // Centered only after the final size is set, so the widened dialog is the one placed.
        setLocationRelativeTo(getParent());
    }
    
    
    /**
     * initializes all components in the dialog
     */
    private void initComponents() {
        // set dialog's title
        setTitle(RtsI18n.getI18n("DefaultModelToLinkDlg.Title").getText());

        getContentPane().setLayout(new GridBagLayout());
        
        // create components
        JLabel lbl = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg").createJLabel();

        //************************************************************************
        // label
        GridBagConstraints constraints = new GridBagConstraints();

        // label
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, constraints);

        // model to link combo
        _defaultModelToLinkToCombo = new RmaJComboBox(); 
        _defaultModelToLinkToCombo.setModifiable(true);
        lbl.setLabelFor(_defaultModelToLinkToCombo);
        
        // model to link combo

        constraints = new GridBagConstraints();
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = .001;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = RmaInsets.INSETS5505;
        getContentPane().add(_defaultModelToLinkToCombo, constraints);
        
        //************************************************************************
        // add buttons to the cmd panel and add the cmd panel to the dialog
        _cmdPanel = new ButtonCmdPanel(12);

        // Reuses the combo's constraints object; GridBagLayout copies constraints when a component
        // is added, so the combo keeps its own.
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, constraints);

        // set dialog's close operation. Don't let user just close the box since this leaves
        // no possible sensible course of action to cancel
     	this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * add listeners
     */
    private void initListeners() {
        _cmdPanel.addCmdPanelListener(new DefaultModelToLinkButtonListener(this));

        // With DO_NOTHING_ON_CLOSE set, any reaction to the window's close button comes from this
        // listener.
        addWindowListener(new DefaultModelToLinkWindowListener(this));
    }
    
    /**
     * set canceled flag
     */
    public void cancelLink()
    {
    	// Set before hiding; hiding the modal dialog returns control to the caller, which then
    	// reads isCanceled.
    	_canceled = true;
    	setVisible(false);
    	setVisible(false);
	}
    
    /**
     * Asks the user to confirm replacing the links with the selected default model.
     * 
     * @return true if the user confirmed
     */
    protected boolean okToSave() {
    	boolean continue_saving = false;
    	
        // May be null, since the combo model ends with a null entry.
        Object selectedItem = _defaultModelToLinkToCombo.getSelectedItem(); 
    	
        int message_type = JOptionPane.OK_CANCEL_OPTION;
        String question = "";
        String title = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.Title").getText();
		
        if(_numSelectedRows > 0)
        	question = (RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.ReplaceSelected")).format(selectedItem);
        else
        	question = (RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.ReplaceAll")).format(selectedItem);

    	// Closing this box without answering returns CLOSED_OPTION, which counts as no.
    	int retval = JOptionPane.showConfirmDialog(this, question, title, JOptionPane.YES_NO_OPTION); 
		
		// true only if the user answers YES
		if(retval == JOptionPane.YES_OPTION)
			continue_saving = true;
		else
			continue_saving = false;  //canceled

        return continue_saving;
    }
    

    // returns true if dialog canceled
    
    public boolean isCanceled() {
    	return _canceled;
    }
    
    /**
     * Fill the models combo.
     */
    protected void fillDefaultModelToLinkCombo() 
    {
    	_parent.getSelectedForecast();

    	// False when no item was given, leaving the combo without a model.
    	if(_selectedItem instanceof MatchedProgramOrderItem)
        {
    		MatchedProgramOrderItem mpoi = _selectedItem;
    		ProgramOrderItem poi = mpoi.poi;

    		List dataseries_keys = _parent.getModelLinkingPanel().getDataseriesKeys();
    		
    		List choices = _parent.getModelLinkingPanel().getLinkChoices(dataseries_keys, mpoi); 
    		// getLinkChoices must return a list that accepts additions; the extract-list option is
    		// always offered.
    		choices.add(ModelLinkingEditor.EXTRACT_LIST_OPTION);

    		MatchedPoiListModel combo_model = new MatchedPoiListModel(false, choices);
    		// The null entry comes last and offers the choice of no default model.
    		combo_model.addElement(null);

    		_defaultModelToLinkToCombo.setModel(combo_model);
        }
    }
    
    /**
     * Returns a model choice, the extract-list option, or null.
     */
    public Object getDefaultModelToLink()
    {
    	return _defaultModelToLinkToCombo.getSelectedItem();
    }

    // gives the dialog's listeners access to the combo
    static RmaJComboBox getDefaultModelToLinkToCombo(DefaultModelToLinkDialog dialog)
    {
    	return dialog._defaultModelToLinkToCombo;
    }

	private MatchedProgramOrderItem _selectedItem;

    static RmaJComboBox getModelToLinkCombo(DefaultModelToLinkDialog dialog)
    {
        return dialog._defaultModelToLinkToCombo;
    }
}
