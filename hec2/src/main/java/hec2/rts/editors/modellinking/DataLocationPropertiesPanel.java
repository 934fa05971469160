/*
 * Builds a panel of labelled read-only fields for a data location: a title row taken straight from
 * the caller's text, then rows for the model or input source, location name, parameter and type
 * sharing a row, and path. The constructor hands both arguments to buildControls, whose boolean
 * decides only the text of the first field's label. The grid reuses the label keys and constraint
 * scheme of DataLocationPropertiesDialog, without that dialog's source section, separator or
 * buttons.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * A Panel used to display Data Location and optional Source (model input or source data location) parameters
 */
public class DataLocationPropertiesPanel extends JPanel {


	/**
	 * Created and made non-editable in buildControls; they stay null until the constructor has
	 * run.
	 */
	private RmaJTextField _dataLocNameTxt;
	private RmaJTextField _dataLocParamTxt;
	private RmaJTextField _dataLocPathTxt;
	private RmaJTextField _dataLocTypeTxt;
	private RmaJTextField _dataLocModelTxt;


	/**
	 * Construct a DataLocationPropertiesPanel
	 * @param inputFromTitle text of the panel's title label
	 * @param includeSrcPanel true to label the first field as input source instead of model
	 */
	DataLocationPropertiesPanel(String inputFromTitle, boolean includeSrcPanel)
	{
	   // The GridBagLayout must be in place before buildControls runs, because its adds pass
	   // GridBagConstraints that only a GridBagLayout reads.
	   super(new GridBagLayout());

        buildControls(inputFromTitle, includeSrcPanel);

	}

	/**
	 * Uses the same single reused GridBagConstraints as the dialog. RELATIVE placement appends
	 * each component after the previous one, REMAINDER ends a row, and GridBagLayout copies the
	 * constraints at each add.
	 */
	private void buildControls(String inputFromTitle, boolean includeSrcPanel)
	{
        // The title is used as literal text rather than looked up through RtsI18n like the other
        // labels, so callers pass already-localized text.
        JLabel lbl = new JLabel(inputFromTitle);
        GridBagConstraints gc  = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);

        // The flag only changes this label's text; the field built next is _dataLocModelTxt either
        // way.
        if(includeSrcPanel)
        	lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.InputFrom").createJLabel();
        else
        	lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Model").createJLabel();

        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);

        _dataLocModelTxt = new RmaJTextField();
        _dataLocModelTxt.setEditable(false);
		lbl.setLabelFor(_dataLocModelTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // Weight 1.0 on fields and 0.0 on labels gives all spare width to the field columns.
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_dataLocModelTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Location").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);
        _dataLocNameTxt = new RmaJTextField();
        _dataLocNameTxt.setEditable(false);
		lbl.setLabelFor(_dataLocNameTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_dataLocNameTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Param").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);
        _dataLocParamTxt = new RmaJTextField();
        _dataLocParamTxt.setEditable(false);
		lbl.setLabelFor(_dataLocParamTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        // Width 1 keeps the row open so the Type label and field share the Param row.
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_dataLocParamTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Type").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);
        _dataLocTypeTxt = new RmaJTextField();
        _dataLocTypeTxt.setEditable(false);
		lbl.setLabelFor(_dataLocTypeTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_dataLocTypeTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Path").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        this.add(lbl, gc);
        _dataLocPathTxt = new RmaJTextField();
        _dataLocPathTxt.setEditable(false);
		lbl.setLabelFor(_dataLocPathTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // Every component in this panel has weighty 0.0, so if the panel is given more height than
        // it prefers, GridBagLayout centers the rows vertically instead of stretching any of them.
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        this.add(_dataLocPathTxt, gc);

	}

    public void fillPanel(DataLocation me)
	{

	}

}
