/*
 * A modal dialog lists each distinct model alternative found in a forecast's runs and lets the
 * user tick the rows to copy. On OK it copies the ticked alternatives to the base and may also
 * fire two statically registered actions that push to master locations. The constructor builds the
 * controls, wires the listeners, then fills the table. tableRowSelected keeps OK enabled only
 * while a save option and at least one row are ticked. setVisible loads the three option check
 * boxes from the current Watershed project on show and writes changed values back on hide unless
 * canceled, after which callers read isCanceled and isClosed.
 */
package hec2.rts.editors;

import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.FindModifiedPlugins;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

/**
 * Show the user a list of model alternative and program names that
 * can be copied to forecast base. The check box table column allows
 * the user to select the ones he wants to copy and then the OK
 * button is disabled if no rows are selected in the table.
 */
public class SaveForecastRunDialog extends RmaJDialog
{
	/**
	 * Column indices must match both the header order in buildControls and the order in which
	 * fillForm adds values to each row vector.
	 */
	private static final int CHECK_BOX_COL = 0;
	private final static int PROGRAM_NAME_COL = 1;
	private final static int MODEL_ALT_COL = 2;
	private final static int MODEL_COL = 3;
	private final static int FORECAST_RUN_COL = 4;
	/**
	 * Set through the static setters and shared by every dialog; buildControls creates the
	 * matching check box only when its action is non-null, so an action must be registered before
	 * the dialog is constructed.
	 */
	private static Action _copyForecastMasterAction;
	private static Action _copyBaseToMasterAction;
	private RmaJTextField _forecastTxt;
	private RmaJTable _runTable;
	private boolean _canceled;
	private boolean _closed;
	private Forecast _forecast;
	private JCheckBox _tableCheckBox;
	protected String _revisionComments;
	private JCheckBox _copyToForecastMasterCheck;
	private JCheckBox _saveToBaseCheck;
	private JCheckBox _copyBaseToMasterCheck;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Becomes false when no master workspace revision exists; saveToBaseCheckBoxAction ANDs it in,
	 * so toggling Save to base can never re-enable that check box.
	 */
	private boolean _copyBaseToMasterCheckEnablable = true;

	public SaveForecastRunDialog(Frame parent, Forecast forecast, boolean hasCancel)
	{
		// Modal, so a call to setVisible(true) blocks until a button or the window close hides the
		// dialog.
		super(parent, true);
		_forecast = forecast;
		// Order matters: addListeners attaches to components that buildControls creates, and
		// fillForm needs _runTable to exist.
		buildControls(hasCancel);
		addListeners();
		fillForm(forecast);
		pack();
		setLocationRelativeTo(getParent());
	}

	private void buildControls(boolean hasCancel)
	{
		String title = RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText();
		setTitle(title);
		// Title-bar closing is routed through the windowClosing listener in addListeners, which
		// treats it as Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc;
		JPanel topPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(topPanel, gbc);

		JLabel label = RtsI18n.getI18n("CopyAltDataDlg.Label.Forecast").createJLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(label, gbc);
		_forecastTxt = new RmaJTextField();
		_forecastTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		topPanel.add(_forecastTxt, gbc);

		JSeparator sep = new JSeparator();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(sep, gbc);

		//  Model Alt data table.
		//----------------------------------------------
		String [] headers = new String[]
			{
					RtsI18n.getI18n("CopyAltDataDlg.Header.CopyData").getText(),
					RtsI18n.getI18n("CopyAltDataDlg.Header.Program").getText(),
					RtsI18n.getI18n("CopyAltDataDlg.Header.ModelAlt").getText(),
					RtsI18n.getI18n("CopyAltDataDlg.Header.ModelId").getText(),
					RtsI18n.getI18n("CopyAltDataDlg.Header.ForecastRun").getText()
			};
			// The fixed viewport height of 100 keeps the packed dialog size independent of how
			// many rows fillForm adds.
			_runTable = new RmaJTable(this, headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}

			protected JTableHeader createDefaultTableHeader()
			{
				return new GroupableTableHeader(columnModel);
			}
		};
		_runTable.setColumnWidths(new int[]{53, 50, 144, 50, 144});
		MleHeadRenderer header = _runTable.setMlHeaderRenderer();
		header.setSeparatorToken("|");
		_runTable.setCellSelectionEnabled(false);
		_runTable.setColumnSelectionAllowed(false);
		_runTable.setRowSelectionAllowed(true);
		// Only the check box column stays editable; the returned editor check box gets a listener
		// so that ticking a row re-evaluates the OK button.
		_tableCheckBox = _runTable.setCheckBoxCellEditor(0);
		_runTable.setColumnEnabled(false, 4);
		_runTable.setColumnEnabled(false, 1);
		_runTable.setColumnEnabled(false, 2);
		_runTable.setColumnEnabled(false, 3);

		_runTable.setPopupMenuEnabled(false);//We don't need menu in table
		_runTable.setRowHeight(_runTable.getRowHeight() + 5);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 4;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;  gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_runTable.getScrollPane(), gbc);

		label = RtsI18n.getI18n("CopyAltDataDlg.Label.CopyChanges").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);

		JPanel checkBoxPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0; gbc.gridy = 6;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(checkBoxPanel, gbc);
		_saveToBaseCheck = RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").createJCheckBox();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		checkBoxPanel.add(_saveToBaseCheck, gbc);
		// The forecast master check box appears only when its action is registered; if the master
		// forecast folder has no latest revision, it stays visible but disabled with an
		// explanatory tooltip.
		if (_copyForecastMasterAction != null)
		{
			_copyToForecastMasterCheck = new RmaJCheckBox((String)_copyForecastMasterAction.getValue(Action.NAME));
			_copyToForecastMasterCheck.setToolTipText((String)_copyForecastMasterAction.getValue(Action.SHORT_DESCRIPTION));
			gbc.gridx = 0; gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;  gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			checkBoxPanel.add(_copyToForecastMasterCheck, gbc);
			String masterBaseFolder = TeamUtils.getCwmsMasterForecastFolder(_forecast.getForecastDirectory());
			Revision revision = RevisionUtilities.getLatestMasterRevision(masterBaseFolder);
			if (revision == null)
			{
				_copyToForecastMasterCheck.setEnabled(false);
				String txt = RtsI18n.getI18n("CopyAltDataDlg.ToolTip.NoMasterForecast").getText();
				_copyToForecastMasterCheck.setToolTipText(txt);
			}
		}
		// Same pattern for base-to-master, except it also clears _copyBaseToMasterCheckEnablable
		// so later Save to base toggles keep the box disabled.
		if (_copyBaseToMasterAction != null)
		{
			_copyBaseToMasterCheck = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyBaseToServer").createJCheckBox();
			gbc.gridx = 0; gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0.0;  gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			checkBoxPanel.add(_copyBaseToMasterCheck, gbc);
			String masterBaseFolder = TeamUtils.getMasterWkspFolder();
			Revision revision = RevisionUtilities.getLatestMasterRevision(masterBaseFolder);
			if (revision == null)
			{
				_copyBaseToMasterCheck.setEnabled(false);
				_copyBaseToMasterCheckEnablable = false;
				String txt = RtsI18n.getI18n("CopyAltDataDlg.ToolTip.NoMasterWatershed").getText();
				_copyBaseToMasterCheck.setToolTipText(txt);
			}
		}

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0; gbc.gridy = 10;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;  gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(buttonPanel, gbc);
		// Button flags are ORed together, so with hasCancel the value becomes 264 | 4 = 268, and
		// getButton uses the same flag values.
		int buttons = 264; // OK (8) and Close (256)
		if (hasCancel) buttons |= 4; // Cancel
		_cmdPanel = new ButtonCmdPanel(buttons);
		gbc.gridx = 0; gbc.gridy = 10;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;  gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		JButton okButton = _cmdPanel.getButton(8);
		okButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Ok").getToolTipText());
		JButton closeButton = _cmdPanel.getButton(256);
		closeButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Close").getToolTipText());
		if (hasCancel)
		{
			JButton cancelButton = _cmdPanel.getButton(4);
			cancelButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getToolTipText());
		}
		// Run once before listeners exist so the initial enable states are consistent; the table
		// is still empty here, so OK starts disabled.
		tableRowSelected();
		saveToBaseCheckBoxAction();
	}

	private void addListeners()
	{
		// One listener is shared by both option check boxes, because either one can change whether
		// OK may be enabled.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tableRowSelected();
			}
		};
		_saveToBaseCheck.addActionListener(al);
		if (_copyToForecastMasterCheck != null)
		{
			_copyToForecastMasterCheck.addActionListener(al);
		}
		// A second listener on the same check box updates only the base-to-master box, so it does
		// not matter which of the two listeners runs first.
		_saveToBaseCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveToBaseCheckBoxAction();
			}
		});
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch(e.getID())
				{
					// Copy to base runs first, then base-to-master, then forecast-to-master; the
					// two actions fire only if their boxes are both ticked and enabled.
					case 8: // OK
						if (_saveToBaseCheck.isSelected())
						{
							copyToBaseAction();
						}
						if (_copyBaseToMasterCheck != null && _copyBaseToMasterCheck.isSelected()
								&& _copyBaseToMasterCheck.isEnabled())
						{
							_copyBaseToMasterAction.actionPerformed(null);
						}
						if (_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isSelected()
								&& _copyToForecastMasterCheck.isEnabled())
						{
							_copyForecastMasterAction.actionPerformed(null);
						}
						// Flags are set before setVisible(false) because setVisible reads
						// _canceled to decide whether to persist the check box states.
						_canceled = false;
						_closed = false;
						SaveForecastRunDialog.this.setVisible(false);
						break;
					// Cancel sets _canceled, so setVisible skips writing the check box states back
					// to the watershed.
					case 4: // Cancel
						_canceled = true;
						_closed = false;
						SaveForecastRunDialog.this.setVisible(false);
						break;
					// Close copies nothing but is not a cancel, so the current check box states
					// are still saved on hide.
					case 256: // Close
						_canceled = false;
						_closed = true;
						SaveForecastRunDialog.this.setVisible(false);
						break;
				}
			}
		});
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window behaves exactly like the Cancel button.
				_canceled = true;
				_closed = false;
				SaveForecastRunDialog.this.setVisible(false);
			}
		});
		_tableCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tableRowSelected();
			}
		});
	}

	/**
	 * Example: Save to base is ticked but buildControls found no master workspace revision, so
	 * enabled is true && false and the box stays disabled.
	 */
	private void saveToBaseCheckBoxAction()
	{
		if (_copyBaseToMasterCheck != null)
		{
			boolean enabled = _saveToBaseCheck.isSelected() && _copyBaseToMasterCheckEnablable;
			_copyBaseToMasterCheck.setEnabled(enabled);
		}
	}

	/**
	 * When a master action will run after the copy, closeParent is false so copyData is not told
	 * to close the parent; the constant 1 and the null are passed to copyData as is.
	 */
	protected void copyToBaseAction()
	{
		List<RunModelAlternative> modelAltsToSave = getSelectedModelAlternatives();
		boolean closeParent = true;
		if ((_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isSelected()
				&& _copyToForecastMasterCheck.isEnabled())
				|| (_copyBaseToMasterCheck != null && _copyBaseToMasterCheck.isSelected()	&& _copyBaseToMasterCheck.isEnabled()))
		{
			closeParent = false;
		}
		boolean saveToServer = false;
		CopyModelAltDataDialog.copyData(modelAltsToSave, this, 1,
			_forecast, saveToServer, null, closeParent);
	}

	/**
	 * OK is enabled only when Save to base, or an enabled and ticked forecast master box, is
	 * selected and at least one table row is checked; the base-to-master box plays no part here.
	 */
	protected void tableRowSelected()
	{
		boolean haveCheckBoxSelected = _saveToBaseCheck.isSelected();
		if (_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isEnabled())
		{
			haveCheckBoxSelected |= _copyToForecastMasterCheck.isSelected();
		}
		JButton button = _cmdPanel.getButton(8);
		if (haveCheckBoxSelected == false)
		{
			button.setEnabled(false);
			return;
		}
		// Commits any check box edit still in progress so that getSelectedRows reads the value the
		// user just clicked.
		_runTable.commitEdit(true);
		int[] rows = getSelectedRows();
		if (rows.length == 0)
		{
			button.setEnabled(false);
			return;
		}
		button.setEnabled(true);
	}

	/**
	 * A null check cell is skipped and any text parseBoolean cannot read counts as false; each
	 * ticked row yields one pair whose run comes from getForecastRun.
	 */
	public List<RunModelAlternative> getSelectedModelAlternatives()
	{
		int rowCnt = _runTable.getRowCount();
		List<RunModelAlternative> modelAlts = new ArrayList<RunModelAlternative>(rowCnt);
		for (int r = 0; r < rowCnt; ++r)
		{
			Object selected = _runTable.getValueAt(r, CHECK_BOX_COL);
			if (selected == null) continue;
			if (RMAIO.parseBoolean(selected.toString(), false))
			{
				ModelAlternative modelAlt = (ModelAlternative)_runTable.getValueAt(r, MODEL_ALT_COL);
				ForecastRun run = getForecastRun(r);
				RunModelAlternative pair = new RunModelAlternative(run, modelAlt);
				modelAlts.add(pair);
			}
		}
		return modelAlts;
	}

	/**
	 * Matches go into a full-size array, which is then trimmed; with five rows where rows 1 and 3
	 * read "true", the result is {1, 3}.
	 */
	private int[] getSelectedRows()
	{
		int rowCnt = _runTable.getRowCount();
		int[] allRows = new int[rowCnt];
		int idx = 0;
		for (int i = 0; i < rowCnt; ++i)
		{
			String s = _runTable.getCell(i, CHECK_BOX_COL).toString();
			if ("true".equalsIgnoreCase(s))
			{
				allRows[idx++] = i;
			}
		}
		int selectedRows[] = new int[idx];
		System.arraycopy(allRows, 0, selectedRows, 0, idx);
		return selectedRows;
	}

	/**
	 * The forecast run column holds either a single run or a list of runs.
	 * @param r the table row
	 * @return the run, the first run of the list, or null
	 */
	private ForecastRun getForecastRun(int r)
	{
		// An empty list or any other cell content gives null, and the resulting pair then carries
		// a null run.
		Object obj = _runTable.getValueAt(r, FORECAST_RUN_COL);
		if (obj instanceof ForecastRun) return (ForecastRun)obj;
		if (obj instanceof List)
		{
			List list = (List)obj;
			if (list.size() > 0)
			{
				return (ForecastRun)list.get(0);
			}
		}
		return null;
	}

	/**
	 * Returns false whenever no forecast master action was registered before construction.
	 */
	public boolean shouldSaveToServer()
	{
		if (_copyToForecastMasterCheck == null) return false;
		return _copyToForecastMasterCheck.isSelected();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
	public boolean isClosed()
	{
		return _closed;
	}

	/**
	 * Rows are cleared first, so a null forecast leaves the table empty with the text field
	 * unchanged; duplicates are found with equals through contains.
	 */
	private void fillForm(Forecast forecast)
	{
		_runTable.deleteCells();
		if (forecast == null) return;
		_forecastTxt.setText(forecast.getName());
		List<ForecastRun> runs = forecast.getForecastRuns();
		List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
		for (int i = 0; i < runs.size(); ++i)
		{
			ForecastRun run = runs.get(i);
			if (run == null) continue;
			List<ModelAlternative> runModelAlts = run.getModelAlternatives();
			for (int r = 0; r < runModelAlts.size(); ++ r)
			{
				ModelAlternative modelAlt = runModelAlts.get(r);
				if (modelAlt == null) continue;
				// Create a row for each model alt.
				if (modelAlts.contains(modelAlt) == false)
				{
					modelAlts.add(modelAlt);
					// Each new row holds an unticked box, the program, the alternative, the F part
					// from this first run, and the run itself.
					Vector<Object> row = new Vector<Object>();
					row.add(Boolean.FALSE);
					row.add(modelAlt.getProgram());
					row.add(modelAlt);
					row.add(run.getFPart(modelAlt));
					row.add(run);
					_runTable.appendRow(row);
				}
				// There is already a row for this modelAlt and
				// the same model alt could be added to a second
				// forecast run. Add the run to the cell.
				else
				{
					// Example: alternative A appears in runs R1 and R2, so its row's run cell
					// changes from R1 to the list [R1, R2], while the model column keeps R1's F
					// part.
					int rowCnt = _runTable.getRowCount();
					for (int x = 0; x < rowCnt; ++x)
					{
						if (_runTable.getValueAt(x, MODEL_ALT_COL).equals(modelAlt))
						{
							Object obj = _runTable.getValueAt(x, FORECAST_RUN_COL);
							if (obj instanceof List)
							{
								List list = (List)obj;
								list.add(run);
							}
							else if (obj instanceof ForecastRun)
							{
								ForecastRun priorRun = (ForecastRun)obj;
								List<Object> list = new ArrayList<Object>();
								list.add(priorRun);
								list.add(run);
								_runTable.setValueAt(list, x, FORECAST_RUN_COL);
							}

						}
					}
				}
			}
		}
		// Deferred to the event queue, so the OK state is recomputed after the rows are in place
		// and any pending events have been handled.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				tableRowSelected();
			}
		});
	}

	/**
	 * Looks for plugins modified in the forecast directory since the
	 * forecast was opened and marks them in the table.
	 * @param forecastOpenTime the time the forecast was opened
	 */
	public void setForecastOpenTime(long forecastOpenTime)
	{
		// Unlike fillForm, this dereferences _forecast, so it needs the dialog to have been built
		// with a non-null forecast; the finder gets the table and column indices to mark rows.
		String dir = _forecast.getForecastDirectory();
		FindModifiedPlugins fmp = new FindModifiedPlugins(dir,
				forecastOpenTime + 3000, // plus 3 seconds
				_runTable, PROGRAM_NAME_COL, CHECK_BOX_COL);
		fmp.run();
	}

	public String getRevisionComments()
	{
		return _revisionComments;
	}
	public static void setCopyServerAction(Action action)
	{
		_copyForecastMasterAction = action;
	}

	public static void setCopyMasterBaseAction(Action action)
	{
		_copyBaseToMasterAction = action;
	}

	public void setVisible(boolean visible)
	{
		// The current project is assumed to be a Watershed, since its stored flags supply and
		// receive the check box states.
		Watershed wtrshd = (Watershed)Project.getCurrentProject();
		if (visible)
		{
			boolean b = wtrshd.shouldCopyToBase();
			_saveToBaseCheck.setSelected(b);
			b = wtrshd.shouldSaveToMaster();
			if (_copyToForecastMasterCheck != null)
			{
				_copyToForecastMasterCheck.setSelected(b);
			}
			b = wtrshd.shouldSaveBaseToMaster();
			if (_copyBaseToMasterCheck != null)
			{
				_copyBaseToMasterCheck.setSelected(b);
			}
			// Reapplies the enable rule after loading, because the stored Save to base value
			// decides whether the base-to-master box is usable.
			saveToBaseCheckBoxAction();
		}
		else if (_canceled == false)
		{
			// Only values that differ from the stored ones are written back, so unchanged settings
			// leave the watershed untouched.
			boolean copyToBaseOld = wtrshd.shouldCopyToBase();
			boolean copyToBase = _saveToBaseCheck.isSelected();
			if (copyToBaseOld != copyToBase)
			{
				wtrshd.setCopyToBase(copyToBase);
			}
			if (_copyToForecastMasterCheck != null)
			{
				boolean saveToMasterOld = wtrshd.shouldSaveToMaster();
				boolean saveToMaster = _copyToForecastMasterCheck.isSelected();
				if (saveToMasterOld != saveToMaster)
				{
					wtrshd.setCopyToMaster(saveToMaster);
				}
			}
			if (_copyBaseToMasterCheck != null)
			{
				boolean saveToMasterOld = wtrshd.shouldSaveBaseToMaster();
				boolean saveToMaster = _copyBaseToMasterCheck.isSelected();
				if (saveToMasterOld != saveToMaster)
				{
					wtrshd.setCopyBaseToMaster(saveToMaster);
				}
			}
		}
		// The OK state is recomputed and super is called last, so the blocking modal show happens
		// only after all states are loaded.
		tableRowSelected();
		super.setVisible(visible);
	}

	// Accessors used by the dialog's helper classes in this package.
	static JCheckBox getSaveToBaseCheck(SaveForecastRunDialog dialog)
	{
		return dialog._saveToBaseCheck;
	}

	static JCheckBox getCopyBaseToMasterCheck(SaveForecastRunDialog dialog)
	{
		return dialog._copyBaseToMasterCheck;
	}

	static JCheckBox getCopyToForecastMasterCheck(SaveForecastRunDialog dialog)
	{
		return dialog._copyToForecastMasterCheck;
	}

	static Action getCopyBaseToMasterAction()
	{
		return _copyBaseToMasterAction;
	}

	static Action getCopyForecastMasterAction()
	{
		return _copyForecastMasterAction;
	}

	static void setCanceled(SaveForecastRunDialog dialog, boolean canceled)
	{
		dialog._canceled = canceled;
	}

	static void setClosed(SaveForecastRunDialog dialog, boolean closed)
	{
		dialog._closed = closed;
	}
}
