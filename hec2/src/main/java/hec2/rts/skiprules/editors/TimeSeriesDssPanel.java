package hec2.rts.skiprules.editors;

import com.rma.examples.DssFileSelector;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.dssgui.DataReference;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.TimeSeriesOperator;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Holds the data needed to select a time series from a DSS file.
 */
public class TimeSeriesDssPanel extends AbstractOperatorPanel {
	/** The text of the DSS file target */
	private RmaJTextField _fileFld;
	/** Button used to pull up the window to select a time series from a file */
	private JButton _selectPathBtn;
	/** The text of the pathname of the data to use */
	private RmaJTextField _pathFld;

	/** The expression to hold this value */
	private TimeSeriesOperator _operator;


	/** Create a default TimeSeriesDssPanel instance */
	public TimeSeriesDssPanel() {
		// Controls must exist before listeners attach, since addButtonListeners uses
		// _selectPathBtn.
		buildControls();
		addButtonListeners();
	}

	/** Build all the controls on this panel */
	protected void buildControls() {
		// A non-null tooltip registers the panel with the tooltip manager, so the getToolTipText
		// override below is consulted.
		setToolTipText("");
		JLabel fileLbl = SkipRulesI18n.getI18n("DssFilePathPanel.Label.File").createJLabel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(fileLbl, gbc);

		_fileFld = new RmaJTextField();
		fileLbl.setLabelFor(_fileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fileFld, gbc);

		_selectPathBtn = SkipRulesI18n.getI18n("DssFilePathPanel.Button.Select").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row after the button, giving label, file field, button on one
		// line.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_selectPathBtn, gbc);

		final JLabel pathLbl = SkipRulesI18n.getI18n("DssFilePathPanel.Label.Path").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(pathLbl, gbc);

		_pathFld = new RmaJTextField();
		pathLbl.setLabelFor(_pathFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// A tiny vertical weight gives this last row all extra height, and NORTHWEST keeps both
		// rows at the top rather than centred.
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_pathFld, gbc);
	}

	/** Add listeners to controls on this panel */
	private void addButtonListeners() {
		_selectPathBtn.addActionListener(new SelectFilePathListener(this));
	}

	/** Shows the class name as tooltip while Alt, Control and Shift are held down */
	@Override
	public String getToolTipText(final MouseEvent event) {
		if (event.isAltDown() && event.isControlDown() && event.isShiftDown()) {
			return this.getClass().getName();
		}
		else {
			return null;
		}
	}

	/** Action to select a DSS file path */
	protected void selectFilePathAction() {
		// Find the parent dialog and setup a selector dialog
		Container root = this;
		while (root != null && !(root instanceof JDialog)) root = root.getParent();
		// Outside any JDialog the selector would have no owner, so the action does nothing.
		if (root == null) return;
		JDialog parent = (JDialog) root;
		DssFileSelector dssFileSelector = new DssFileSelector(parent, "Select Time Series", true);
		dssFileSelector.setOkButtonText("Select");

		// Set the initial location of the selector
		Workspace ws = AppDaddy.getWorkspace();
		// Without a workspace the selector keeps its own starting directory.
		if (ws != null) dssFileSelector.setDirectory(ws.getWorkspacePath());

		// Set the initial file to the currently selected file
		String file = _fileFld.getText();
		if (file != null && !file.isEmpty()) dssFileSelector.setSelectedFile(file);
		
		// Add a listener for restricting what path titles can be selected.
		EventQueue.invokeLater(new DssPathFilterTask(this, dssFileSelector));

		// See if the user selected a path
		dssFileSelector.setLocationRelativeTo(parent);
		// Reading the result right after setVisible relies on the selector being modal; the filter
		// task queued above runs while it is showing.
		dssFileSelector.setVisible(true);
		if (dssFileSelector.isCanceled()) return;
		List<DataReference> selectedPaths = dssFileSelector.getSelectedPaths();
		// Only the first selected path is used; any others are ignored.
		if (selectedPaths != null && selectedPaths.size() > 0) {
			DataReference ref = selectedPaths.get(0);
			String value = ref.getFilename();
			_fileFld.setText(value == null ? "" : value);
			value = ref.getPath();
			// A missing path becomes seven slashes, not empty text, whereas setDssPathname turns
			// null into empty text.
			_pathFld.setText(value == null ? "///////" : value);
			// Marks the file field modified even when the chosen file matches the old text.
			_fileFld.setModified(true);
		}
		else {
			// An empty selection clears the file and resets the path; a cancel leaves both
			// untouched.
			_fileFld.setText("");
			_pathFld.setText("///////");
			_fileFld.setModified(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void savePanel() {
		// After fillPanel received a non-time-series term there is nothing to write into.
		if (_operator == null) return;

		_operator.setFilename(getDssFilename());
		_operator.setPathname(getDssPathname());
	}

	/** {@inheritDoc} */
	@Override
	public void fillPanel(ExpressionTerm term) {
		if (!(term instanceof TimeSeriesOperator)) {
			// Dropping the old operator keeps a later savePanel from writing into a term no longer
			// shown.
			_operator = null;
			return;
		}

		_operator = (TimeSeriesOperator) term;
		setDssFilename(_operator.getFilename());
		setDssPathname(_operator.getPathname());
	}

	/** {@inheritDoc} */
	@Override
	public void setEnabled(final boolean enabled) {
		// JComponent.setEnabled does not cascade to children, so each control is switched
		// explicitly.
		super.setEnabled(enabled);
		_fileFld.setEnabled(enabled);
		_pathFld.setEnabled(enabled);
		_selectPathBtn.setEnabled(enabled);
	}

	/** Returns the name of the DSS filename */
	public String getDssFilename() {
		return _fileFld.getText();
	}

	/** Sets the name of the DSS filename */
	public void setDssFilename(final String dssFilename) {
		if (dssFilename == null) _fileFld.setText("");
		else _fileFld.setText(dssFilename);
	}

	/** Returns the pathname inside the Dss file that identifies the time series */
	public String getDssPathname() {
		return _pathFld.getText();
	}

	/** Sets the pathname inside the Dss file that identifies the time series */
	public void setDssPathname(final String dssPathname) {
		if (dssPathname == null) _pathFld.setText("");
		else _pathFld.setText(dssPathname);
	}

	/**
	 * Package-visible so other classes here can reach the path field while the field itself stays
	 * private.
	 */
	static RmaJTextField getPathField(TimeSeriesDssPanel panel) {
		return panel._pathFld;
	}

}
