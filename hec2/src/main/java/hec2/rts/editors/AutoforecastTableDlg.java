/*
 * Shows the current project's watershed autoforecasts in a read-only table, one row per forecast,
 * and lets the user edit, delete or check the status of the selected ones. Column 0 of each row
 * holds the AutoForecast object itself, so each action method casts the selected cell back to the
 * forecast it works on. The constructor builds the layout, attaches listener objects that receive
 * this dialog, and then fills the table. Selection changes enable the buttons. Deletes go through
 * the watershed's AutoForecastManager before the matching row is dropped.
 */
package hec2.rts.editors;

import com.rma.client.I18nLookup;
import com.rma.model.Project;

import client.RtsI18n;

import hec2.rts.model.AutoForecast;
import hec2.rts.model.AutoForecastManager;
import hec2.rts.model.AutoForecastTasks;
import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;


/**
 * 1) Create a table consisting of the current Watershed's AutoForecasts
 * 2) Clicking on a row allows for the selection of an autoforecast object.
 * 3) From that selection the autoforecast object can be edited or deleted.
 */
public class AutoforecastTableDlg extends RmaJDialog
{
	private RmaJTable _table;
	private ButtonCmdPanel _cmdPanel;
	private JPanel _buttonPanel;
	private JButton _deleteButton;
	private JButton _editButton;
	private JButton _statusButton;

	public AutoforecastTableDlg(Frame frame)
	{
		super(frame, false);

		initComponents();
		addListeners();
		// Must run after initComponents because it fills _table, and before pack so the packed
		// size accounts for the loaded rows.
		loadForecasts();

		pack();
		setLocationRelativeTo( getParent() );
	}

	/**
	 * Initialize the Components
	 */
	private void initComponents()
	{
		setTitle(RtsI18n.getI18n("AutoForecastTable.Title").getText());

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		//Header
		String[] headers = {RtsI18n.getI18n("AutoForecastTable.Header.Name").getText(),
							RtsI18n.getI18n("AutoForecastTable.Header.Time").getText(),
							RtsI18n.getI18n("AutoForecastTable.Header.Runs").getText(),
							RtsI18n.getI18n("AutoForecastTable.Header.Type").getText()};
		_table = new RmaJTable(this, headers);
		_table.setEditable(false);
		// Each row is the table's default height plus 5 pixels.
		_table.setRowHeight(_table.getRowHeight()+5);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		// The scroll pane is the only component with weighty 1.0, so it takes all extra vertical
		// space when the dialog is resized.
		getContentPane().add(_table.getScrollPane(), gridBagConstraints);

		// Button Panel
		_buttonPanel = new JPanel(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_buttonPanel, gridBagConstraints);

		// Edit - Button
		_editButton = I18nLookup.getI18n("BrowserFrame.EditMenu").createJButton();

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		// A gridwidth of 1 lets Edit and Status share a grid row; Delete, with REMAINDER, ends
		// that row.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_editButton, gridBagConstraints);

		// Status - Button
		_statusButton = RtsI18n.getI18n("AutoForecastTable.Button.Status").createJButton();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_statusButton, gridBagConstraints);


		//Delete Button
		_deleteButton = I18nLookup.getI18n("BrowserFrame.DeleteMenu").createJButton();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_deleteButton, gridBagConstraints);

		//Command Panels
		_cmdPanel = new ButtonCmdPanel(256);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel,gridBagConstraints);

		// The table is still empty at this point, so Edit, Delete and Status all start disabled.
		tableSelectionChangedAction();
	}

	private void addListeners()
	{
		_table.getSelectionModel().addListSelectionListener( new AutoforecastSelectionListener(this) );
		_table.addMouseListener( new AutoforecastTableMouseListener(this) );

		_editButton.addActionListener( new AutoforecastEditListener(this) );
		_deleteButton.addActionListener( new AutoforecastDeleteListener(this) );
		_statusButton.addActionListener( new AutoforecastStatusListener(this) );

		_cmdPanel.addCmdPanelListener( new AutoforecastButtonListener(this) );
	}

	protected void forecastStatusAction()
	{
		int[] rows = _table.getSelectedRows();
		// With no selection, no status box is shown.
		if( rows == null || rows.length == 0 )
			return;
		
		List<String> messages = new ArrayList();
		AutoforecastMessageCollector messageCollector = new AutoforecastMessageCollector(this,messages);
		// Each forecast adds its bold name, the collector's messages and a "<br>" entry, so with
		// rows 1 and 3 selected, row 3's block comes first.
		for( int i=rows.length - 1; i>=0; i--) /*iterate backwards*/
		{
			AutoForecast af = (AutoForecast)_table.getValueAt(rows[i],0);
			messages.add("<b>" + af.getName() + "</b>");
			AutoForecastTasks.forecastStatus(af, messageCollector);
			messages.add("<br>");
		}
		RmaJTextField text = new RmaJTextField();
		text.setEditable(false);
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		for(int i=0; i<messages.size(); i++){
			// Null and whitespace-only messages are dropped, so they add no empty lines.
			if( messages.get(i)==null || messages.get(i).isEmpty() || messages.get(i).trim().isEmpty() ){
				continue;
			}
			sb.append(messages.get(i));
			sb.append("<br>");
		}
		sb.append("</html>");
		text.setText(sb.toString());
		// The text begins with <html>, so the option pane renders the bold names and line breaks;
		// each "<br>" entry plus the appended break leaves a blank line between forecasts.
		JOptionPane.showMessageDialog(this, sb.toString(), "Status Information", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Delete the selected Autoforecasts
	 */
	protected void deleteSelectedForecastsAction()
	{
		int[] rows = _table.getSelectedRows();
		// With no selection, no confirmation is shown.
		if( rows == null || rows.length == 0 )
			return;

		StringBuilder builder = new StringBuilder();
		for(int i=0; i<rows.length; i++){
			// Names in the prompt come from the column-0 object's toString.
			builder.append(_table.getValueAt(rows[i],0).toString());
			builder.append("<br>");
		}
		if( JOptionPane.showConfirmDialog(this,
				"<html>Ok to delete the following Automatic Forecasts:<br>"
				+ "<b>" + builder.toString() + "</b>?<br>"
					+"They will also be removed from Window's TaskScheduler.",
				"Confirm Delete",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
			// Any answer other than Yes, including closing the prompt, leaves every forecast in
			// place.
			return;
		}

		// Assumes the current project is a Watershed; any other project type fails this cast with
		// a ClassCastException.
		Watershed watershed = (Watershed)Project.getCurrentProject();
		AutoForecastManager afm = watershed.getAutoforecastManager();

		//Iterate backwards in order to have the table stay up to date when
		//deleting a row
		for(int i=rows.length - 1; i>=0; i--)
		{
			AutoForecast autoforecast = (AutoForecast)_table.getValueAt(rows[i], 0);
			// A row is removed only when the manager reports success, so forecasts that fail to
			// delete stay listed. Going from the highest index down keeps lower indices valid: for
			// rows [1,3], row 3 is removed first, while deleting row 1 first would shift row 3's
			// forecast to index 2.
			if( afm.deleteForecast(autoforecast) )
			{
				_table.deleteRow(rows[i]);
			}
		}
	}
	
	private boolean deleteForecast(AutoForecast forecast){
		return AutoForecastTasks.deleteForecast(forecast, new AutoforecastMessagePrinter(this) );
	}

	protected void tableClickAction( MouseEvent e )
	{
		// Only double-clicks open the editor; single clicks are handled through selection.
		if( e.getClickCount() == 2 )
		{
			// rowAtPoint returns -1 below the last row, which editForecastAction ignores.
			int row = _table.rowAtPoint( e.getPoint() );
			editForecastAction(row);
		}
	}

	public void editForecastAction()
	{
		// Uses the first selected row, or -1 when nothing is selected.
		int row = _table.getSelectedRow();
		editForecastAction(row);
		// The table is reloaded after editing from the button path; the double-click path in
		// tableClickAction does not reload.
		loadForecasts();
	}

	/**
	 * Open the AutomaticForecastDialog with the selected forecast whose row
	 * in this table is row.
	 */
	public void editForecastAction(int row)
	{
		// -1 means no row, so nothing opens.
		if( row > -1 )
		{
			AutoForecast af = (AutoForecast)_table.getValueAt(row, 0);
			AutomaticForecastDialog forecastDialog = new AutomaticForecastDialog(this);
			forecastDialog.fillForm(af);
			forecastDialog.setVisible(true);
		}
	}

	protected void tableSelectionChangedAction()
	{
		// One boolean drives all three buttons, since each needs at least one selected row.
		boolean isSelection = _table.getSelectedRow() > -1;
		_editButton.setEnabled(isSelection);
		_deleteButton.setEnabled(isSelection);
		_statusButton.setEnabled(isSelection);
	}

	private void loadForecasts()
	{
		// Clearing first keeps repeated loads from duplicating rows.
		_table.deleteCells();
		Watershed watershed = (Watershed)Project.getCurrentProject();
		// The raw list's elements are cast to AutoForecast one by one.
		List autoforecasts = watershed.getAutoforecastManager().getAutoForecasts();

		for( int i = 0; i < autoforecasts.size(); i++)
		{
			AutoForecast af = (AutoForecast)autoforecasts.get(i);

			// Cell order must match the header order (name, time, runs, type), and the
			// AutoForecast stays in column 0 for the action methods.
			Vector row = new Vector();
			row.add( af );
			row.add( af.getForecastTime() );
			row.add( af.getForecastRunNames() );
			row.add( af.getRecurringType() );
			
			_table.appendRow( row );
		}
	}
}
