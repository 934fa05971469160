/*
 * Shows the read-only properties of one DataLocation and, when one is given, of the source it
 * takes input from. Each constructor builds the grid of labels and read-only fields, attaches the
 * button listener, and fixes size and position, so fillForm can be called at any later time.
 * fillForm fills the model, name, parameter, type and path of the main location. It then uses the
 * runtime type of its source argument to choose whether the lower source panel is shown and which
 * of its fields are written. Fields are created once and only overwritten, so text from an earlier
 * call stays wherever a later call writes nothing.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Dialog to display Properties of the given DataLocation. If a Source DataLocation is given those properties are also
 * displayed
 *
 */
public class DataLocationPropertiesDialog extends RmaJDialog {


	/**
	 * Every text field below is created in buildControls and made non-editable there, so they are
	 * null until the constructor has run and are filled only through fillForm.
	 */
	private RmaJTextField _dataLocNameTxt;
	private RmaJTextField _dataLocParamTxt;
	private RmaJTextField _dataLocPathTxt;
	private RmaJTextField _dataLocTypeTxt;
	private RmaJTextField _srcDataLocNameTxt;
	private RmaJTextField _srcDataLocParamTxt;
	private RmaJTextField _srcDataLocTypeTxt;
	private RmaJTextField _srcDataLocPathTxt;
	private RmaJTextField _srcInputFromTxt;
	private ButtonCmdPanel _cmdPanel;
	private RmaJTextField _dataLocModelTxt;
	/**
	 * Holds the Source, Input From, Location, Param/Type and Path rows in its own GridBagLayout;
	 * fillForm toggles its visibility per call.
	 */
	private JPanel _srcPanel;


	/**
	 * Build, listen, pack, size, place: addListeners reads _cmdPanel, which only exists after
	 * buildControls, so swapping those two calls throws a NullPointerException.
	 */
	public DataLocationPropertiesDialog(Frame parent)
	{
		super(parent, false);
		buildControls();
		addListeners();
		pack();
		// Replaces whatever size pack computed with a fixed 600 by 400 window.
		setSize(600, 400);
		// Done after setSize so the centering uses the final 600 by 400 bounds rather than the
		// packed ones.
		setLocationRelativeTo(parent);
	}

	/**
	 * Same construction sequence as the Frame-owner constructor; both must stay in step because
	 * neither delegates to the other.
	 */
	public DataLocationPropertiesDialog(Dialog parent)
	{
		super(parent, false);
		buildControls();
		addListeners();
		pack();
		setSize(600, 400);
		setLocationRelativeTo(parent);

	}

	/**
	 * Adds components top to bottom while reusing one GridBagConstraints. GridBagLayout copies the
	 * constraints on each add, so changing gc afterwards never moves components already added.
	 * RELATIVE in x and y puts each component right after the previous one, and gridwidth
	 * REMAINDER closes the current row.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle(RtsI18n.getI18n("DataLocationPropDlg.Title").getText());
        JLabel lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.ModelInput").createJLabel();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Model").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);
        _dataLocModelTxt = new RmaJTextField();
        _dataLocModelTxt.setEditable(false);
		lbl.setLabelFor(_dataLocModelTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // Fields get weightx 1.0 and labels 0.0, so all extra width goes to the field columns and
        // the labels stay at their preferred width.
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_dataLocModelTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Location").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);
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
        getContentPane().add(_dataLocNameTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Param").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);
        _dataLocParamTxt = new RmaJTextField();
        _dataLocParamTxt.setEditable(false);
		lbl.setLabelFor(_dataLocParamTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        // Width 1 instead of REMAINDER leaves the row open, so the Type label and field follow on
        // the same row, giving Param [field] Type [field].
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_dataLocParamTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Type").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);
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
        getContentPane().add(_dataLocTypeTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Path").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(lbl, gc);
        _dataLocPathTxt = new RmaJTextField();
        _dataLocPathTxt.setEditable(false);
		lbl.setLabelFor(_dataLocPathTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        // Of the rows in the content pane, only this path row (0.001) and the source panel row
        // (0.01) have vertical weight, so extra height is split about 1 to 10. For example, 110
        // spare pixels give roughly 10 to this row and 100 to the source panel row. Because fill
        // is HORIZONTAL, the fields themselves do not grow taller.
        gc.weighty = 0.001;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_dataLocPathTxt, gc);

        JSeparator sep = new JSeparator();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(sep, gc);

        // A nested layout keeps the source rows' columns independent of the top section's columns.
        // It is added to the content pane first and then filled, which works because children can
        // be added to a panel that is already placed.
        _srcPanel = new JPanel(new GridBagLayout());
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        // GridBagLayout skips invisible components, so when fillForm hides this panel its row
        // drops out and the path row above becomes the only weighted row, taking all spare height.
        gc.weighty = 0.01;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_srcPanel, gc);
        // From here the same gc is used for children of _srcPanel; their gridx and gridy positions
        // count within that panel, not within the content pane.
        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Source").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.InputFrom").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);
        _srcInputFromTxt = new RmaJTextField();
        _srcInputFromTxt.setEditable(false);
		lbl.setLabelFor(_srcInputFromTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(_srcInputFromTxt, gc);


        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Location").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);
        _srcDataLocNameTxt = new RmaJTextField();
        _srcDataLocNameTxt.setEditable(false);
		lbl.setLabelFor(_srcDataLocNameTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(_srcDataLocNameTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Param").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);
        _srcDataLocParamTxt = new RmaJTextField();
        _srcDataLocParamTxt.setEditable(false);
		lbl.setLabelFor(_srcDataLocParamTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        // Width 1 again keeps Param and Type on one row, matching the main section's layout.
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(_srcDataLocParamTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Type").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);
        _srcDataLocTypeTxt = new RmaJTextField();
        _srcDataLocTypeTxt.setEditable(false);
		lbl.setLabelFor(_srcDataLocTypeTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(_srcDataLocTypeTxt, gc);

        lbl = RtsI18n.getI18n("DataLocationPropDlg.Label.Path").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(lbl, gc);
        _srcDataLocPathTxt = new RmaJTextField();
        _srcDataLocPathTxt.setEditable(false);
		lbl.setLabelFor(_srcDataLocPathTxt);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.01;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        _srcPanel.add(_srcDataLocPathTxt, gc);

        // Added to the content pane rather than to _srcPanel, so the buttons stay visible when the
        // source section is hidden.
        _cmdPanel = new ButtonCmdPanel(256);
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		// SOUTHWEST anchor and INSETS5555 differ from the NORTHWEST/INSETS5505 used for every
		// other component in this method.
		gc.anchor = GridBagConstraints.SOUTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gc);

	}

	/**
	 * Depends on buildControls having created _cmdPanel. The listener is given this dialog so its
	 * button handling can act on the window.
	 */
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(
				new DataLocationPropertiesButtonListener(this));
	}


	/**
	 * Any argument may be null. A null me leaves every main-location field as it was, and
	 * inputFrom is shown through its toString. For source, a DataLocation fills and shows the
	 * whole source panel, a String fills only the source path and shows the panel, and anything
	 * else, null included, hides the panel.
	 */
	public void fillForm(DataLocation me, Object inputFrom, Object source)
	{
		if (me != null)
		{
			ModelAlternative ma = me.getModelAlternative();
			if (ma != null)
			{
				// Joins program and alternative name with a dash, so a program "P" and an
				// alternative "Alt1" give "P-Alt1". When there is no ModelAlternative, the model
				// field is left untouched.
				_dataLocModelTxt.setText(ma.getProgram() + "-" + ma.getName());
			}
			_dataLocNameTxt.setText(me.getName());
			_dataLocParamTxt.setText(me.getParameter());
			// The path shown depends on the runtime type: a FileDataLocation shows its file name,
			// and any other DataLocation shows its DSS path.
			if (me instanceof FileDataLocation)
			{
				_dataLocPathTxt.setText(((FileDataLocation) me).getFilename());
			}
			else
			{
				_dataLocPathTxt.setText(me.getDssPath());
			}
			_dataLocTypeTxt.setText(me.getType().toString());
		}


		// Set whatever source is, even when the panel ends up hidden. It is cleared on null so
		// earlier text does not linger.
		if (inputFrom != null)
			_srcInputFromTxt.setText(inputFrom.toString());
		else
			_srcInputFromTxt.setText("");

		// the source panel is shown only for a DataLocation or a path string
		if (source instanceof DataLocation)
		{
			// Made visible explicitly because an earlier call may have hidden the panel.
			_srcPanel.setVisible(true);
			DataLocation dl = (DataLocation) source;
			_srcDataLocNameTxt.setText(dl.getName());
			_srcDataLocParamTxt.setText(dl.getParameter());
			if (dl instanceof FileDataLocation)
			{
				_srcDataLocPathTxt.setText(((FileDataLocation) dl).getFilename());
			}
			else
			{
				_srcDataLocPathTxt.setText(dl.getDssPath());
			}
			_srcDataLocTypeTxt.setText(dl.getType().toString());
		}
		else if (source instanceof String)
		{
			// Only the path is written here. The name, parameter and type fields keep whatever an
			// earlier DataLocation source put in them.
			_srcPanel.setVisible(true);
			_srcDataLocPathTxt.setText((String) source);
		}
		else
		{
			// Hiding does not clear the source fields, and because GridBagLayout skips the hidden
			// panel, the remaining rows reflow on the next layout.
			_srcPanel.setVisible(false);
		}
	}

}
