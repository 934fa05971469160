/*
 * Edits future precipitation for each zone of a zone configuration in one of three modes chosen by
 * radio buttons: manual entry, point QPF read per zone from DSS, or gridded QPF. fillTables builds
 * the table from the parent editor's time arrays, the alternative's per-zone specifiers and the
 * transformation patterns that split each forecast period into weighted time steps. saveTable
 * writes manual values back to the specifiers, using the mode the table was built in. A one-row
 * summary table under the data table totals each zone column and is sized so each total sits under
 * its column. Graphical edit turns the table into cumulative series for VerifyDataDlg, and that
 * editor's save turns them back into increments written into the table. Table listeners are
 * detached while the code fills the table, so its own writes are not taken as user edits.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeSeriesDataEditorListener;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotDialogFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.TimeStep;
import hec.model.ParamDoubleTableModel;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroupType;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.QpfPrecip;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.model.ZonePrecipSpecifier;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.services.ServiceLookup;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.ColumnGroup;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * User actions reach the panel through these listener interfaces: radio buttons and the
 * transformation combo box switch modes, cell edits and paste events re-total the summary row, and
 * the TimeSeriesDataEditorListener methods receive saves from the graphical editor.
 */
public class PrecipPanel extends AbstractForecastPanel implements
		ActionListener, 
		ItemListener, 
		CellEditorListener,
		TableModelListener,
		TableChangeListener,
		TimeSeriesDataEditorListener
{
	/**
	 * Turns a raw time zone offset in milliseconds into minutes; for example, -28800000 ms gives
	 * -480 minutes.
	 */
	private static final int MILLIS_PER_MINUTE = 60000;
	/**
	 * Only its unconverted date and time strings are read, to fill the manual-entry header row
	 * when reference time is not in use.
	 */
	private DateTimePanel _dateTimePanel = new DateTimePanel(0,"Start Date: ","Start Time:","ddMMMYYYY");
	private ComputeOptions _computeOptions = null;
	/**
	 * Read only by qpfTestData, which takes the patterns of its second entry.
	 */
	private List<ForecastTransformationSet> _qpfDistributionSets = new Vector<ForecastTransformationSet>();
	/**
	 * Holds one entry per table row that fillTables builds: null for the header row and for
	 * pattern-name rows, and a HecTime for each data row; _rowIndex is derived from it.
	 */
	private Vector<HecTime> _timesVec = new Vector();
	/**
	 * The mode the table was last built in. It stays UNKNOWN until the first fillTables, and
	 * selectQpfMode saves or records a type only after that.
	 */
	private ForecastPrecipType _currentType = ForecastPrecipType.UNKNOWN;
	/**
	 * Maps each _timesVec entry to its position among the data rows, or -1 for rows that are not
	 * data; for example, [null, null, t0, t1] gives [-1, -1, 0, 1].
	 */
	private int[] _rowIndex = null;
	/**
	 * Created on first use and cleared before each pathname dialog, then filled with one record
	 * per zone or with one "Grid QPF" record.
	 */
	private TSDataSet _tsDataSet = null;
	/**
	 * Precipitation times from the parent, refreshed on every fillTables. Outside the setup tab
	 * its length also sets how many values saveManualEntryPrecipTable writes.
	 */
	private HecTime[] _timesArray = null;
	/**
	 * savePrecipTable checks only that this is not null. Because it starts as an empty string,
	 * saving goes ahead until setZone(null) is called.
	 */
	private String _currentZC = new String();
	private ZoneConfig _zoneConfig = null;
	public final static ForecastPrecipType MANUAL_ENTRY = ForecastPrecipType.MANUAL_ENTRY;
	public final static ForecastPrecipType POINT_QPF = ForecastPrecipType.POINT_QPF;
	public final static ForecastPrecipType GRID_QPF = ForecastPrecipType.GRID_QPF;

	/**
	 * Sits on the summary panel and opens the graphical editor. The editor and its data source
	 * list are dropped when the panel is hidden.
	 */
	protected JButton _graphicEditButton;
	protected VerifyDataDlg _graphicalEditor = null;
	protected TsContainerDataSourceList _dsl = null;

	/**
	 * Replaces the default model with MyTableModel, so that row 0 can hold ID strings in the QPF
	 * modes and negative values display as blanks.
	 */
	public PrecipPanel(RmaJDialog parent) 
	{
		super((MfpAlternativeEditor)parent);

		MyTableModel newModel = new MyTableModel();
		_dataTable.setModel(newModel);
	}

	public void setVisible(boolean b)
	{
		// When the panel is shown, the summary row is realigned with the data table's current
		// widths. When it is hidden, any open graphical editor is disposed.
		super.setVisible(b);
		if (b)
		{
			// resize the summary row to match the data table
			updateSizeSummaryRow();
		}
		else
		{
			removeGraphicalEditor();
		}
	}

	public void setZone(String zone)
	{
		_currentZC = zone;
	}
	/**
	 * When options are set, loadPointQpf reads every zone from their DSS file; when null, each
	 * zone's own DSS file is used.
	 */
	public void setComputeOptions(ComputeOptions options)
	{
		_computeOptions = options;
	}

	/**
	 * Rebuilds all columns from colHd. With specific set, date and time take two columns, so the
	 * weight column is 2 and zone data start at 3; otherwise time is column 0, weight is 1 and
	 * zones start at 2. Zone columns are grouped under a "Zone" header except in grid mode, which
	 * has no zone columns.
	 */
	public void setTableColumnHeads(String[] colHd, boolean specific) 
	{
		int numCols = colHd.length;
		// Clearing first keeps stale cells and settings from a previous layout out of the new
		// column count.
		if (_dataTable.getColumnCount() > 0)
			_dataTable.clearAll();

		_dataTable.setNumColumns(numCols);
		_dataTable.setColumnLabels(colHd);
		_dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_dataTable.setAllColumnsEnabled(true);
		_dataTable.resetRowEnabled();
		_dataTable.setUnitsHeaderRenderer();

		TableColumnModel cm = _dataTable.getColumnModel();
		ColumnGroup g_name = new ColumnGroup(new UnitsHeaderRenderer(),"Zone");
		int startCol;
		if (specific)
			startCol = 3;
		else
			startCol = 2;
		for (int col=startCol; col<numCols; col++)
			g_name.add(cm.getColumn(col));
		// The cast relies on getNewTable having installed a GroupableTableHeader.
		GroupableTableHeader header = (GroupableTableHeader)_dataTable.getTableHeader();

		ForecastPrecipType type = getType();
		if (type != GRID_QPF)
			header.addColumnGroup(g_name);

		int c = 0;
		int firstData = 2;


		int dataWidth = 200;
		int rowHeaderWidth = 120;
		int relativeTimeWidth = 170;

		int tableWidth = _dataTable.getWidth();
		if (specific) 
		{
			_dataTable.setColumnEnabled(false, 1);
			_dataTable.setColumnEnabled(false, 2);
			_dataTable.setColumnBackground(1, Color.lightGray);
			_dataTable.setColumnWidth(0, rowHeaderWidth);
			_dataTable.setColumnWidth(1, rowHeaderWidth);
			firstData = 3;
			// In grid mode the specific layout has only three columns, and column 2 is made triple
			// width so that the grid pathname placed in it by the header row fits.
			if (type != GRID_QPF)
			{
				_dataTable.setColumnWidth(2, rowHeaderWidth);
				if (numCols > 3)
					dataWidth = (tableWidth-rowHeaderWidth*3)/(numCols-3);

			}
			else
			{
				_dataTable.setColumnWidth(2, rowHeaderWidth*3);
			}
		}
		else 
		{
			_dataTable.setColumnEnabled(false, 1);
			_dataTable.setColumnWidth(0, relativeTimeWidth);
			_dataTable.setColumnWidth(1, rowHeaderWidth);
			if (type != GRID_QPF)
			{
			}
		}

			// Each data column is as wide as its header text plus 10 pixels, with a minimum of 80;
			// a header 50 pixels wide gets 80, and one 120 pixels wide gets 130.
			FontMetrics fm = _dataTable.getTableHeader().getFontMetrics(_dataTable.getTableHeader().getFont());
			for (c=firstData; c<numCols; c++)
			{
				int width = fm.stringWidth(colHd[c]) + 10;
				width = (width < 80) ? 80 : width;
				_dataTable.setColumnWidth(c, width); 
			}

		_dataTable.setColumnEnabled(false, 0);   
		_dataTable.setColumnBackground(0, Color.lightGray);
		_dataTable.setUnitsHeaderRenderer();

		_dataTable.setHorizontalAlignment(SwingConstants.RIGHT);
		_dataTable.setDoubleCellEditor(true); 
		// firstData-1 is the weight column, which is given the double editor as well as the data
		// columns.
		_dataTable.setDoubleCellEditor(firstData-1, true); 
		_dataTable.setPrecision(3);
		// Manual entry shows every cell through one decimal renderer in the alternative's unit
		// system. The QPF modes use PathnameRowRenderer, so the header row of pathnames can be
		// drawn differently from the numbers.
		if (type == MANUAL_ENTRY)
		{
			DecimalCellRenderer renderer = new DecimalCellRenderer(3);
			renderer.setDisplayUnitsSystem(_mfpAlt.getUnitSystem());
			for (int i = 0; i < _dataTable.getColumnCount(); i++)
			{
				_dataTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
			}
		}
		else
		{
			PathnameRowRenderer pathnameRenderer = new PathnameRowRenderer(3, _mfpAlt.getUnitSystem());
			for (int i = 0; i < _dataTable.getColumnCount(); i++)
			{
				_dataTable.getColumnModel().getColumn(i).setCellRenderer(pathnameRenderer);
			}		
		}

	}

	/**
	 * Derived only from the radio buttons. It falls back to manual entry when neither the point
	 * nor the grid button is selected.
	 */
	public ForecastPrecipType getType() 
	{
		ForecastPrecipType type = MANUAL_ENTRY;
		if (_radioPoint.isSelected())
			type = POINT_QPF;
		else if (_radioGrid.isSelected())
			type = GRID_QPF;
		return type;
	}

	/**
	 * Loads the controls from the alternative and then builds the table once through
	 * selectQpfMode(false). The radio and combo listeners are detached while values are set,
	 * because a fired itemStateChanged would call selectQpfMode(true) and save the old table over
	 * the alternative, and a fired combo action would run transformSet_StateChange.
	 */
	public void fillForm() 
	{
		clearForm();
		if (_mfpAlt == null)
			return;
		// The zone configuration is re-read here and again in fillTables, so the table always
		// reflects the parent's current choice.
		_zoneConfig = _parent.getPrecipZoneConfig(false);
		if (_zoneConfig != null) 
		{
			// remove the item listener temporarily so that it doesn't
			// get fired when the value is set here
			_zoneConfigChoice.removeItemListener(_parent);
			_zoneConfigChoice.setSelectedItem(_zoneConfig.getName());
			_zoneConfigChoice.addItemListener(_parent);
		}
				
		_radioManual.removeItemListener(this);
		_radioPoint.removeItemListener(this);
		_radioGrid.removeItemListener(this);
		ForecastPrecipType type = _mfpAlt.getForecastPrecipType();
		if (type == MANUAL_ENTRY)
			_radioManual.setSelected(true);
		else if (type == POINT_QPF)
			_radioPoint.setSelected(true);
		else if (type == GRID_QPF)
			_radioGrid.setSelected(true);
		_transformationSetComboBox.removeActionListener(this);
		_transformationSetComboBox.setSelectedItem(_mfpAlt.getPrecipTransformationName());
		_transformationSetComboBox.addActionListener(this);
		// fillTables reads this field back as the multiplier for QPF cells, using 1 when it is not
		// valid.
		_valueFactorIncrementField.setValue(_mfpAlt.getQpfMultFactor());
		fillTransformationSetCombo();
		selectQpfMode(false);
		_radioManual.addItemListener(this);
		_radioPoint.addItemListener(this);
		_radioGrid.addItemListener(this);
		
		//Hour offset should always be hidden for the Precip Panel
		_hourOffestField.setVisible(false);
		_hourOffsetLabel.setVisible(false);
	}

	/**
	 * Precipitation rows are never aligned to a time of day.
	 */
	protected boolean isUseTimeOfDay()
	{
		return false;
	}

	protected void setTransformationName(String name)
	{
		_mfpAlt.setPrecipTransformationName(name);
	}	

	/**
	 * Routes button and combo box actions. The combo only reaches here after fillForm has
	 * re-attached its listener.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		Object obj = event.getSource();
		if (obj == _buttonDSSPathname)
			jButton_dssPathname_Action();
		else if (obj == _buttonTransformationEdit)
			jButton_transformSetEdit_Action();
		else if (obj == _transformationSetComboBox)
			transformSet_StateChange();
	}

	/**
	 * Switching radio buttons fires a DESELECTED event for the old button and a SELECTED event for
	 * the new one. Ignoring the first makes the mode switch run once, saving the current table
	 * before rebuilding.
	 */
	public void itemStateChanged(ItemEvent event) 
	{
		if (event.getStateChange() == ItemEvent.DESELECTED)
			return;
		
		Object obj = event.getSource();
		if ((obj == _radioManual) || (obj == _radioPoint) || (obj == _radioGrid))
			selectQpfMode(true); // whether to save existing table info
	}	

	/**
	 * Order matters here: saveTable uses _currentType, so the old table is saved under its old
	 * mode before _currentType and the alternative take the new one. On the very first call
	 * _currentType is UNKNOWN, so nothing is saved or written, and fillTables sets _currentType
	 * afterwards.
	 */
	public void selectQpfMode(boolean saveTable)
	{
		_radioPoint.removeItemListener(this);
		ForecastPrecipType type = getType();
		System.out.println("selectQpfMode:type="+type);
		if (_currentType != ForecastPrecipType.UNKNOWN)
		{
			// is a saved table
			if (saveTable)
				saveTable();
			_currentType = type;
			_mfpAlt.setForecastPrecipType(type);
		}
		// section to allow any qpf mode to be editted
		if (type == MANUAL_ENTRY)
		{
			if (_factPanel != null)
				_factPanel.setVisible(false);
			// The time step count panel shows only on the setup tab, where manual entry uses the
			// future duration as its row count.
			if (_numberOfForecastTimeStepsPanel != null)
				_numberOfForecastTimeStepsPanel.setVisible(isSetupTab());
			if (_buttonDSSPathname != null)
				_buttonDSSPathname.setEnabled(false);
			_numberOfForecastTimeStepsSpinner.setValue(_mfpAlt.getFutPrecipDuration());
		}
		else
		{
			if (_factPanel != null)
				_factPanel.setVisible(true);
			if (_numberOfForecastTimeStepsPanel != null)
				_numberOfForecastTimeStepsPanel.setVisible(false);
			_buttonDSSPathname.setEnabled(true);

			// Point QPF needs the parent's times set up before loadPointQpf reads each zone from
			// DSS and rebuilds the transformation patterns. Grid QPF instead takes its patterns
			// from the parent after the grid forecast loads.
			if (type == POINT_QPF)
			{
				_parent.setupTimes();
				loadPointQpf();
			}
			else if (type == GRID_QPF)
			{
				_parent.setupTimes();
				_parent.precipLoadGridForecast();
				_transformationPatterns = _parent.getQpfDistributionList();
			}

		}

		fillTables();
		_radioPoint.addItemListener(this);
	}


	/**
	 * The summary table has one row and nlabels+1 columns: a label in column 0 and one total per
	 * zone. It is hidden in grid mode, which has no zone columns. Its column widths are copied
	 * from the data table so each total lines up under its zone.
	 */
	public void updateSizeSummaryRow()
	{
		if (_dataSummaryPanel == null)
			return;
		if (getType() == GRID_QPF)
		{
			_dataSummaryPanel.setVisible(false);
			return;
		}
		_dataSummaryPanel.setVisible(true);
		if (_zoneConfig == null) {
			return;
		}
		_dataTable.validate();
		_dataTable.repaint();
		String[] labels = _zoneConfig.getZoneNames();
		if ((labels == null) || (labels.length < 1)) {
			return;
		}

		TableColumnModel precipTcm = _dataTable.getColumnModel();
		int ncol = precipTcm.getColumnCount();
		int nlabels = labels.length;

		int numberTableRows = _dataSummaryTable.getNumRows();
		int numberTableCols = _dataSummaryTable.getColumnCount();
		// Rebuilt only when its shape differs, so unchanged summaries keep their cells.
		if ((numberTableRows != 1) || (numberTableCols != (nlabels+1)))
		{
			_dataSummaryTable.clearAll();
			_dataSummaryTable.setNumRows(1);
			_dataSummaryTable.setNumColumns(nlabels+1);
		}
		_dataSummaryTable.setPrecision(3);
		_dataSummaryTable.setDoubleCellEditor(true);
		JViewport columnHeader = _dataSummaryTable.getScrollPane().getColumnHeader();
		// With the header hidden, the summary reads as a footer row under the data table.
		if (columnHeader != null)
			columnHeader.setVisible(false);
		_dataSummaryTable.setValueAt("Total Future Precip: ", 0, 0);
		_dataSummaryTable.setRowEnabled(false, 0);
		_dataSummaryTable.setHorizontalAlignment(SwingConstants.RIGHT);

		TableColumnModel sumtcm = _dataSummaryTable.getColumnModel();
		for (int i=0; i<sumtcm.getColumnCount(); i++)
			sumtcm.getColumn(i).setMinWidth(0);
		int sumCol = 0;
		int startCol = 1;
		boolean useRefTime = _parent.isRadioReference();

		// In point mode, summary column 0 spans the time and weight columns under reference time
		// (zones start at data column 2), or the date, time and weight columns otherwise (zones
		// start at 3). For example, with reference time and two zones, summary columns 1 and 2
		// take the widths of data columns 2 and 3.
		if (getType() == POINT_QPF)
		{
			int widthZone = precipTcm.getColumn(0).getWidth()+ precipTcm.getColumn(1).getWidth();
			if (useRefTime)
			{
				sumCol = 2;
				startCol = 1;
			}
			else
			{
				sumCol = 3;
				startCol = 1;
				widthZone += precipTcm.getColumn(2).getWidth();
			}
			sumtcm.getColumn(0).setWidth(widthZone);
			sumtcm.getColumn(0).setPreferredWidth(widthZone);
			sumtcm.getColumn(0).setMaxWidth(widthZone);
		}
		else if (getType() == MANUAL_ENTRY)
		{
			int widthZone = precipTcm.getColumn(0).getWidth()+ precipTcm.getColumn(1).getWidth();
			sumtcm.getColumn(0).setWidth(widthZone);
			sumtcm.getColumn(0).setPreferredWidth(widthZone);
			sumtcm.getColumn(0).setMaxWidth(widthZone);
			if (useRefTime)
			{
				sumCol = 0;
				startCol = 0;
			}
			else
			{
				sumCol = 2;
				startCol = 1;
			}
		}

		// Copies the width of data column i onto summary column startCol, moving both forward
		// together and stopping when the summary runs out of columns.
		for (int i=sumCol; i<ncol; i++) 
		{
			int widthZone = precipTcm.getColumn(i).getWidth();
			if (startCol >= sumtcm.getColumnCount())
				break;
			TableColumn tc = sumtcm.getColumn(startCol++);
			tc.setWidth(widthZone);
			tc.setMaxWidth(widthZone);
			tc.setPreferredWidth(widthZone);

		}
		_dataSummaryTable.setDoubleCellEditor(true);
		_dataSummaryPanel.setVisible(true);
		updateSumPrecipValues();
	}

	/**
	 * Sums each zone column over the data rows, read as j+1 because row 0 is the header. Zone
	 * columns are the last nlabels columns of the model, so a model with 5 columns and 3 zones
	 * starts zones at column 2. Values that are not valid are skipped, and grid mode has nothing
	 * to total.
	 */
	public void updateSumPrecipValues()
	{
		if (_dataSummaryPanel == null)
			return;
		ForecastPrecipType type = getType();
		if (type == GRID_QPF)
			return;
		if (_zoneConfig == null) {
			return;
		}
		String[] zoneLabels = _zoneConfig.getZoneNames();
		if ((zoneLabels == null) || (zoneLabels.length < 1)) {
			return;
		}

		TableModel tableModel = _dataTable.getModel();
		int ncol = tableModel.getColumnCount();
		int istartCol = ncol - zoneLabels.length;
		double sumValues[] = new double[zoneLabels.length];

		// sumup the values
		for (int i=0; i< zoneLabels.length; i++)
		{
			double sum = 0.0;

			int nrows = _dataTable.getNumRows();
			for (int j=0; j<nrows; j++) 
			{
				if (type == POINT_QPF)
				{
					// In point mode the weight cell sits just left of the first zone column.
					// Pattern-name rows hold the whole period's QPF with an empty weight, so
					// skipping them keeps a period from being counted twice.
					Object qpfObj = _dataTable.getCell(j+1, istartCol-1);
					if (qpfObj instanceof ParamDouble)
					{
						ParamDouble pd = (ParamDouble)qpfObj;
						double val = pd.getValue();
						if (!RMAConst.isValidValue(val))
							continue;
					}
					// only rows with a weight string are summed
					if (!(qpfObj instanceof String))
						continue;
					String str = ((String)qpfObj).trim();
					if (str.length() < 1)
						continue;
				}
				Object obj = _dataTable.getCell(j+1, i+istartCol);
				if (obj instanceof ParamDouble)
				{
					ParamDouble pd = (ParamDouble)_dataTable.getCell(j+1, i+istartCol);
					double val = pd.getValue();
					if (RMAConst.isValidValue(val))
						sum += val;
				}
			}
			sumValues[i] = sum;
		}
		int wkspUnitSystem = _mfpAlt.getUnitSystem();
		// Point totals are labelled in unit system 2 because fillTables builds the point QPF cells
		// in that system; manual totals use the alternative's system.
		int qpfUnitSystem = 2;
		int ePrecision = 3;
		ParamDouble pd;
		int istart = 1;
		for (int i=0; i< zoneLabels.length; i++)
		{
			if (type == POINT_QPF)
				pd = new ParamDouble(sumValues[i], Parameter.PARAMID_PRECIP, qpfUnitSystem, ePrecision);
			else
				pd = new ParamDouble(sumValues[i], Parameter.PARAMID_PRECIP, wkspUnitSystem, ePrecision);
			_dataSummaryTable.setValueAt(pd, 0, istart+i);
		}

	}
	/**
	 * Builds the header list: date and time (specific) or time, then the transformation weight,
	 * then one "zone (units)" header per zone in the screen unit system. For example, specific
	 * with two zones gives five columns. Grid mode keeps only the leading columns. Zone columns
	 * are editable only for manual entry.
	 */
	public void updatePrecipZoneLabels() 
	{
		// create array of column header names which includes zone labels
		if (_zoneConfig == null) {
			System.out.println("ZoneConfig NULL in updatePrecipZoneLabels");
			return;
		}
		ForecastPrecipType type = getType();

		int ScreenUnitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		String[] labels = _zoneConfig.getZoneNames();
		if ((labels == null) && (type != GRID_QPF) ) {
			return;
		}
		int nlabels = (labels == null) ? 0 : labels.length;
		if (type == GRID_QPF)
			nlabels = 0;
		int numCols = 0;
		int start=0;

		if (_parent.isRadioSpecific())
			numCols = nlabels + 3;
		else
			numCols = nlabels + 2;

		String[] colHeads2 = new String[numCols];
		int[] paramIds = new int[numCols];
		// A parameter id of -1 marks the columns that are not data; zone columns get the
		// precipitation id, so values are handled as precipitation.
		for (int i=0; i<numCols; i++)
			paramIds[i] = -1;

		TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

		if (_parent.isRadioSpecific()) 
		{
			colHeads2[0] = " \n Date";
			colHeads2[1] = " \n Time\n"+displayTimeZone.getDisplayName();
			colHeads2[2] = " Transformation \n Weight ";
			start = 3;
		}
		else 
		{
			colHeads2[0] = " \n Time\n"+displayTimeZone.getDisplayName();
			colHeads2[1] = " Transformation \n Weight ";
			start = 2;
		}


		if (type != GRID_QPF)
		{
			for (int i=start;i<numCols;i++) 
			{
				colHeads2[i] = labels[i-start]+"\n("+Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, ScreenUnitSystem)+")";
				paramIds[i] = Parameter.PARAMID_PRECIP;
			}
		}
		TableModel tableModel = _dataTable.getModel();
		// Detached while the columns are rebuilt so the rebuild is not taken as an edit.
		tableModel.removeTableModelListener(this);

		setTableColumnHeads(colHeads2, _parent.isRadioSpecific());
		_dataTable.setColumnParameters(paramIds);

		boolean colEnabled = false;
		if (type == MANUAL_ENTRY)
			colEnabled = true;
		for (int i=start;i<numCols;i++) 
			_dataTable.setColumnEnabled(colEnabled, i);
		tableModel.addTableModelListener(this);
	}

	/**
	 * Writes the manual zone columns into each zone's specifier. The count is the future duration
	 * on the setup tab, or the number of precipitation times otherwise, capped at the table row
	 * count. Steps without a number stay 0.
	 */
	public void saveManualEntryPrecipTable() 
	{
		if ((_mfpAlt == null) || (_zoneConfig == null)) {
			return;
		}
		String[] zoneLabels = _zoneConfig.getZoneNames();
		if (zoneLabels == null) {
			return;
		}
		// Commits the cell still being typed so its value is included.
		_dataTable.commitEdit(true);

		TableModel tableModel = _dataTable.getModel();
		tableModel.removeTableModelListener(this);
		TableModel model = _dataTable.getModel();
		model.addTableModelListener(this);

		int istartCol = model.getColumnCount() - zoneLabels.length;

		for (int i=0; i< zoneLabels.length; i++) {
			String zoneName = zoneLabels[i];
			ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneName);
			if (precipSpec == null) 
				continue;

			int nlen = 0;
			if (isSetupTab())
				nlen = _mfpAlt.getFutPrecipDuration();
			else
				nlen = _timesArray.length;
			double[] precipVals = new double[nlen];
			for (int j=0; j<nlen; j++)
				precipVals[j] = 0.0;

			int nrows = _dataTable.getNumRows() - 0;

			if (nlen > nrows)
				nlen = nrows;
			for (int j=0; j<nlen; j++) 
			{
				Object obj = _dataTable.getCell(j+1, i+istartCol);
				if ((obj instanceof ParamDouble) && (((ParamDouble)obj).getValue() != Double.NEGATIVE_INFINITY))
				{
					ParamDouble pd = (ParamDouble)obj;
					precipVals[j] = pd.getValue();
					double factor = 1.;
					// Undoes the multiplication fillTables applies for unit system 2, so values
					// round-trip. If the factor were 25.4, a cell of 50.8 would be stored as 2.0.
					if (_mfpAlt.getUnitSystem() == 2)
						factor = precipSpec.getQpfUnitsConversion(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, 1));
					precipVals[j] = pd.getValue() / factor;
				}
			}
			precipSpec.setPrecip(precipVals);
		}// for
		return;
	} // saveManualEntryPrecipTable()


	/**
	 * Chooses by _currentType, the mode the table was built in, not the radio button now selected.
	 * Only manual entry has values to write back.
	 */
	public void saveTable() 
	{
		ForecastPrecipType type = _currentType;
		
		if (type == MANUAL_ENTRY)
			saveManualEntryPrecipTable();
	}


	public void saveQpfPrecipTable()
	{
	}

	/**
	 * Skips saving when the zone set by setZone is null.
	 */
	public void savePrecipTable() 
	{
		if (_currentZC == null) 
		{
			return;
		}
		saveTable();
	}

	protected void fillTables()
	{
		fillTables(false);
	}

	/**
	 * Sets the forecast times and intervals that getQpfDistribution turns into patterns. Point QPF
	 * takes them from the first zone's specifier. Grid QPF scans the grid DSS file over the run
	 * time window, taking one start time and duration per grid found.
	 */
	void updateInputForecastInformation()
	{
		if (ForecastPrecipType.POINT_QPF.equals(_mfpAlt.getForecastPrecipType()))
		{
			List<IZoneSpecifier> zoneList = _mfpAlt.getZonePrecipList();
			if ((zoneList == null) || zoneList.isEmpty())
				return;
			_forecastTimes = ((ZonePrecipSpecifier)zoneList.get(0)).getQpfTimes();
			_forecastIntervals = ((ZonePrecipSpecifier)zoneList.get(0)).getQpfIntervals();
		}
		else if (ForecastPrecipType.GRID_QPF.equals(_mfpAlt.getForecastPrecipType()))
		{
			DSSIdentifier dssId = _mfpAlt.getForecastPrecipGridDSSIdentifier();
			if (dssId != null)
			{
				List<QpfPrecip> qpfList = _mfpAlt.scanGriddedQpf(dssId.getFileName(), _mfpAlt.getRunTimeWindow().getStartTime()
								, _mfpAlt.getRunTimeWindow().getEndTime());
								
				if (qpfList != null)
				{
					int nsiz = qpfList.size();
					_forecastTimes = new int[nsiz];
					_forecastIntervals = new int[nsiz];							
					for (int i=0; i<nsiz; i++)
					{
						QpfPrecip qpfPrecip = qpfList.get(i);
						_forecastTimes[i] = qpfPrecip.startTime.value();
						_forecastIntervals[i] = qpfPrecip.getDuration();
					}
				}
			}
		}
	}

	/**
	 * Main table builder. Row 0 is a header: the time series IDs or grid pathname in the QPF
	 * modes, or the start date and time in manual mode. In the QPF modes a grey pattern-name row
	 * is added each time the covering transformation pattern changes, followed by one data row per
	 * time step. For example, patterns over steps 0-5 and 6-11 give: header, pattern A, six data
	 * rows, pattern B, six data rows.
	 */
	protected void fillTables(boolean reloadData) 
	{
		if ((_parent == null) || (_mfpAlt == null)) 
			return;
		
		if (reloadData)
			loadPointQpf();

		_zoneConfig = _parent.getPrecipZoneConfig(false);
		updatePrecipZoneLabels();

		// No rows are built when the parent cannot set up its times.
		if (!_parent.setupTimes())
		{
			return;
		}

		String[] timeStrings = _parent.getTimeStrings();
		int nlen = timeStrings.length;

		// override nlen if future precip for manual entry and setup tab
		if (isSetupTab() && (getType() == MANUAL_ENTRY))
			nlen = _mfpAlt.getFutPrecipDuration();

		boolean useRefTime = _parent.isRadioReference();
		ForecastPrecipType type = getType();
		_currentType = type;
		String[] zoneLabels = null;
		ZonePrecipSpecifier[] precipZones = null;
		double[] qprecip = null;
		if ((type == MANUAL_ENTRY) || (type == POINT_QPF)) {
			if (_zoneConfig == null)
				zoneLabels = new String[0]; // allow blank rows
			else
				zoneLabels = _zoneConfig.getZoneNames();
			// Holds each zone's QPF for the current period. It is filled on a pattern-name row and
			// reused by the data rows after it, until the next pattern starts.
			qprecip = new double[zoneLabels.length];
		}

		TransformationPattern qpfDist = null;  
		int nQpfs = 0;
		List<TransformationPattern> qpfDistribution = getQpfDistribution();
		if (qpfDistribution != null) 
		{
			nQpfs = qpfDistribution.size();
		}

		// Sized for the worst case of a new pattern row before every step. An entry of 0 marks a
		// row index that gets greyed out and disabled.
		int[] qpfRows = new int[nQpfs+nlen];
		for (int i = 0; i < (nQpfs+nlen); i++)
		{
			qpfRows[i] = -1;
		}
		int timeIntervalMinutes = _parent.getTimeIntervalMinutes();
		_timesVec.removeAllElements();

		int irow = 0;

		TransformationPattern qpfLast = null; 
		int wkspUnitSystem;
		if (_mfpAlt != null)
			wkspUnitSystem = _mfpAlt.getUnitSystem();
		else
			wkspUnitSystem = 0;
		int qpfUnitSystem = 2;
		// Negative infinity marks a missing value: MyTableModel shows it blank, the totals skip
		// it, and getPrecipContainers writes it as 0.
		double undef = Double.NEGATIVE_INFINITY;
		int ePrecision = 3;

		TableModel tableModel = _dataTable.getModel();
		tableModel.removeTableModelListener(this);

		Vector<Vector> rowVec = new Vector();
		if ((type == POINT_QPF) || (type == GRID_QPF))
		{
			// set the Time Series IDs
			Vector<String> hrow = new Vector<String>();
			// Without reference time the layout has an extra leading date column, so header and
			// pattern rows get a blank cell to stay aligned.
			if (!useRefTime)
				hrow.add("");
			if (type == POINT_QPF)
				hrow.add("TS ID:");
			else
				hrow.add("Grid Pathname:");

			if (type == POINT_QPF)
			{
				hrow.add("");
				for (String zoneName : zoneLabels)
				{

					ZonePrecipSpecifier pecipSpec = _mfpAlt.getZonePrecip(zoneName);
					String path = "";
					if ((pecipSpec != null) && (pecipSpec.getDSSIdentifier() != null))
						path = pecipSpec.getDSSIdentifier().getDSSPath();
					hrow.add(path);
				}
			}
			else if (type == GRID_QPF)
			{
				String path = "";
				DSSIdentifier gridDSSId = _mfpAlt.getForecastPrecipGridDSSIdentifier();
				if (gridDSSId != null)
					path = gridDSSId.getDSSPath();
				hrow.add(path);
			}
			rowVec.add(hrow);
			_timesVec.add(null);
			irow++;
		}

		if (type == MANUAL_ENTRY)
		{
			Vector<String> hrow = new Vector<String>();
			if (useRefTime)
				hrow.add("Time of Forecast");
			else
			{
				String datestr = _dateTimePanel.getDateUnconverted();
				String timestr = _dateTimePanel.getTimeUnconverted();
				hrow.add(datestr);
				hrow.add(timestr);
			}
			rowVec.add(hrow);
			_timesVec.add(null);
			irow++;
		}

		// The multiplication factor scales every point QPF data cell.
		double multFact = _valueFactorIncrementField.getValue();
		if (!RMAConst.isValidValue(multFact))
			multFact=1.;

		_timesArray = _parent.getPrecipitationTimesArray();
		int timeStep = 0;
		// The spacing between the first two times, in HecTime value units, is passed to the point
		// QPF lookup. It is 0 when there are fewer than two times.
		if (_timesArray.length > 1)
			timeStep = _timesArray[1].value() - _timesArray[0].value();
		for (int i = 0; i < nlen; i++) 
		{
			Vector row = new Vector();
			if ((type == POINT_QPF) || (type == GRID_QPF))
			{
				HecTime time = _timesArray[i];
				// A pattern is looked up once, and again only when the current one no longer
				// covers this step's time.
				if (qpfDist == null)
					qpfDist = findQpf(time);
				if ((qpfDist != null) && (!qpfDist.includesTime(time, 0)))
				{
					qpfDist = findQpf(time);
				}
				// A pattern-name row is added whenever the pattern changes, and also on every step
				// that no pattern covers.
				if ((qpfDist == null) || (qpfDist != qpfLast)) 
				{
					if (!useRefTime)
						row.add("");
					if (qpfDist != null)
						row.add(qpfDist.getName());
					else
						row.add("");
					row.add("");

					if (type == POINT_QPF)
					{
						for (int k=0; k<zoneLabels.length; k++) 
						{
							ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneLabels[k]);
							if (precipSpec == null) {
								row.add("");
							} else {
								// Reads the zone's QPF for the period containing this time and
								// scales it by the specifier's unit conversion.
								qprecip[k] = precipSpec.getQpfPointPrecip(time, 0, timeStep);
								double factor = precipSpec.getQpfUnitsConversion();
								qprecip[k] *= factor;
								ParamDouble pd = new ParamDouble(qprecip[k], 
											Parameter.PARAMID_PRECIP,
											qpfUnitSystem, 
											ePrecision);
								row.add(pd);
							}
						}
						
					}
					rowVec.add(row);
					// Stops adding pattern rows once qpfRows has no slot left for this row index.
					if (qpfRows.length <= irow)
						break;
					qpfRows[irow] = 0;
					_timesVec.add(null);
					qpfLast = qpfDist; 
					row = new Vector();
					irow++;
				}
			}

			_parent.getRefTimeString();
			String[] dateStrings = _parent.getDateStrings();
			timeStrings = _parent.getTimeStrings();
			String str = new String();

			// Outside the setup tab the first data cell shows "date, time" for the step.
			if (!isSetupTab())
			{
				str = dateStrings[i];
				str = str.concat(", ");
				str = str.concat(timeStrings[i]);
				row.add(str);
			}

			if (type == MANUAL_ENTRY)
			{
				if (isSetupTab())
				{
					// On the setup tab, rows are labelled by relative step instead, using i+1, so
					// the third row shows step 3.
					row.add("+"+TimeStep.getTimeStepString(i+1, _mfpAlt.getTimeIncrementType()));
				}
				// An undefined value fills the weight column, which is hidden in manual mode.
				ParamDouble pd = new ParamDouble(undef, -1, wkspUnitSystem, 3);
				row.add(pd);
				for (int k=0; k<zoneLabels.length; k++) 
				{
					double val = undef;
					String zoneName = zoneLabels[k];
					ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneName);
					if (precipSpec != null)
					{
						double[] precipVals = precipSpec.getPrecip();
						double factor = 1.;
						// For unit system 2, stored values are multiplied by the conversion factor
						// here, and saveManualEntryPrecipTable divides by it.
						if (_mfpAlt.getUnitSystem() == 2)
							factor = precipSpec.getQpfUnitsConversion(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, 1));
						if ((precipVals != null) && (i < precipVals.length))
						{
							val = precipVals[i];
							val = val * factor;
						}
					}
					pd = new ParamDouble(val, Parameter.PARAMID_PRECIP,
						wkspUnitSystem, ePrecision);
					row.add(pd);
				}
			}
			else if ((type == POINT_QPF) || (type == GRID_QPF))
			{

				HecTime time = _timesArray[i];
				float fact = 0.0F;
				if (qpfDist != null)
					fact = (float)qpfDist.getPatternWeight(time, 0, timeIntervalMinutes, DssDataType.PER_CUM);
				str = RMAIO.toTable(fact);
				row.add(str);
				if (type == POINT_QPF)
				{
					for (int k=0; k<zoneLabels.length; k++) 
					{
						double prec = undef;
						if (RMAConst.isValidValue(qprecip[k]))
							prec = fact * multFact * qprecip[k];
						ParamDouble pd = new ParamDouble(prec, Parameter.PARAMID_PRECIP,
								qpfUnitSystem, ePrecision);
						row.add(pd);
					}
				}
			}

			rowVec.add(row);
			if (_timesArray.length != 0)
			{
				// Each data row's time is the first precipitation time plus i intervals of the
				// alternative.
				HecTime time = new HecTime(_timesArray[0].value()+i*_mfpAlt.getTimeIntervalMinutes(), 11);
				_timesVec.add(time);
			}
			irow++;
		}	// for (i=0; i<nlen; i++) 


// Now fill in the table

		boolean mod = isModified();
		// The modified flags are captured before the rows are set and restored afterwards, so
		// rebuilding the table does not mark the form as edited.
		boolean parentMod = _parent.isModified();
		_dataTable.removeTableChangeListener(this);
		System.out.println("fillPrecipTable:setting "+rowVec.size()+" rows");
		_dataTable.setCells(rowVec);
		((RmaTableModelInterface)_dataTable.getModel()).deleteRow(_dataTable.getRowCount()-1);

		_dataTable.addTableChangeListener(this);
		if (type != ForecastPrecipType.UNKNOWN)
		{
			for (int i = 0; i < qpfRows.length; i++) 
			{
				if (qpfRows[i] > -1)
				{
					_dataTable.setRowBackground(i, Color.lightGray);
					_dataTable.setRowEnabled(false, i);
				}
			}
		}
		// Row 0 is always a header and never editable.
		_dataTable.setRowBackground(0, Color.lightGray);
		_dataTable.setRowEnabled(false, 0);
		
		// The weight column is dropped for manual entry and shown for the QPF modes.
		if(type == MANUAL_ENTRY)
		{
			showWeightColumn(false);
		}
		else
		{
			showWeightColumn(true);
		}

		// make a row index for finding the correct row in the data table
		// given the row in the availableTimesVector
		int nrows = _timesVec.size();
		_rowIndex = new int[nrows];
		int icnt = 0;
		for (int i=0; i<nrows; i++) 
		{
			if (_timesVec.elementAt(i) != null) 
			{
				_rowIndex[i] = icnt;
				icnt++;
			}
			else
			{
				_rowIndex[i] = -1;
			}
		}
		
		tableModel.addTableModelListener(this);

		setModified(mod);
		_parent.setModified(parentMod);

		// Realigns the summary row and recomputes totals for the new rows.
		updateSizeSummaryRow();

		return;


	}

	/**
	 * Writes series values into the zone column whose name matches the series B part, ignoring
	 * case. It stops at the first series whose interval differs from the parent's. The first data
	 * row is one interval after the parent's start. If the table starts earlier, rows are skipped:
	 * a 01:00 table start and an hourly series at 03:00 give rowStart 2. If it starts later,
	 * leading series values are skipped.
	 */
	public void setPrecipContainers(Vector<TimeSeriesContainer> containers) {

		if (_zoneConfig == null) {
			return;
		}
		String[] zoneLabels = _zoneConfig.getZoneNames();
		if ((zoneLabels == null) || (zoneLabels.length < 1)) {
			return;
		}
		int nrows = _dataTable.getNumRows() - 1;
		TableModel tableModel = _dataTable.getModel();
		int ncol = -1; 

		int istartCol = ncol - zoneLabels.length;

		for (int i=0; i<containers.size(); i++)
		{

			TimeSeriesContainer tsc = containers.get(i);
			if (tsc.interval != _parent.getTimeIntervalMinutes())
			{
				return;
			}
			// match the container with the zone name
			DSSPathname path = new DSSPathname(tsc.fullName);


			for (int k=0; k<zoneLabels.length; k++) 
			{
				if (zoneLabels[k].equalsIgnoreCase(path.bPart()))
				{
					ncol = k + (tableModel.getColumnCount() - zoneLabels.length);
					break;
				}
			}

			if (ncol < 0)
				return;

			HecTime startTime = new HecTime(_parent.getStartTime());
			startTime.increment(1, tsc.interval);
			HecTime containerStart = new HecTime();
			containerStart.set(tsc.times[0]);
			int tscStart = 0;
			int rowStart = 0;
			if (startTime.lessThan(containerStart))
				rowStart = startTime.computeNumberIntervals(containerStart, tsc.interval);
			else if (startTime.greaterThan(containerStart))
			{
				tscStart = containerStart.computeNumberIntervals(startTime, tsc.interval);
			}

			// Values are set on the ParamDouble objects already in the cells, so the model is then
			// told its data changed.
			for (int j = tscStart; ((j < tsc.values.length) && (j < nrows)); j++) 
			{
				Object obj = _dataTable.getCell(rowStart+1, ncol);
				rowStart++;
				if (obj instanceof ParamDouble)
				{
					ParamDouble pd = (ParamDouble)obj;
					pd.setValue(tsc.values[j]);
				}
			}
		}
//		update the table
		AbstractTableModel tm = (AbstractTableModel)_dataTable.getModel();
		tm.fireTableDataChanged();
		updateSizeSummaryRow();

		setModified(true);
		return;
	} 


	/**
	 * Builds one incremental series per zone from the table's data rows, starting one interval
	 * after the parent's start time. For example, a 00:00 start with 60-minute steps gives 01:00,
	 * 02:00 and so on. Missing values become 0. Returns null when there are no zones.
	 */
	public Vector<TimeSeriesContainer> getPrecipContainers() {

		Vector<TimeSeriesContainer> containers = new Vector<TimeSeriesContainer>();

		if (_zoneConfig == null) {
			return null;
		}
		String[] zoneLabels = _zoneConfig.getZoneNames();
		if ((zoneLabels == null) || (zoneLabels.length < 1)) {
			return null;
		}
		_dataTable.commitEdit(true);

		int nrows = _dataTable.getNumRows() - 1;
		TableModel tableModel = _dataTable.getModel();
		int ncol = tableModel.getColumnCount();

		int istartCol = ncol - zoneLabels.length;

		for (int i=0; i< zoneLabels.length; i++) 
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.interval = _parent.getTimeIntervalMinutes();

			HecTime startTime = new HecTime(_parent.getStartTime());
			startTime.increment(1, tsc.interval);
			tsc.startTime = startTime.value();
			tsc.interval = _parent.getTimeIntervalMinutes();
			tsc.numberValues = nrows;

			tsc.times = new int[nrows];
			tsc.values = new double[nrows];
			for (int j=0; j<nrows; j++) 
			{
				Object obj = _dataTable.getCell(j+1, i+istartCol);
				if (obj instanceof ParamDouble)
				{
					ParamDouble pd = (ParamDouble)obj;
					tsc.values[j] = pd.getValue();
					if (tsc.values[j] == Double.NEGATIVE_INFINITY)
						tsc.values[j] = 0.;
					tsc.times[j] = tsc.startTime+tsc.interval*j;
				}
			}

			if (tsc.times.length != 0)
			{
				tsc.endTime = tsc.times[tsc.times.length-1];
				// The pathname carries only the zone as B part, PRECIP-INC as C part and the
				// interval as E part. Units are mm for unit system 2 and inches otherwise.
				DSSPathname path = new DSSPathname();
				path.setBPart(zoneLabels[i]);
				path.setCPart("PRECIP-INC");
				path.setEPart(_parent.getTimeIntervalString());
				tsc.fullName = path.pathname();
				tsc.type = "PER-CUM";
				if (_mfpAlt.getUnitSystem() == 2) 
					tsc.units = "mm";
				else
					tsc.units = "inches";
				containers.add(tsc);
			}
		}
		return containers;

	} // getPrecipContainers()

	/**
	 * Removing and then adding the listener leaves exactly one registration of this panel on the
	 * model.
	 */
	public void clearForm() 
	{
		if ((_dataTable != null) && (_dataTable.getModel() != null))
		{
			TableModel tableModel = _dataTable.getModel();
			tableModel.removeTableModelListener(this);
			tableModel.addTableModelListener(this);
		}
		
	}




	/**
	 * Maps null or "Undefined" to an empty string and returns any other time unchanged.
	 */
	public String filter(String time) {
		if ((time == null) || (time.compareTo("Undefined") == 0)) {
			return new String("");
		} else {
			return time;
		}
	}

	/**
	 * Table edits are handled in editingStopped and tableDataChanged instead.
	 */
	public void tableChanged(TableModelEvent e) 
	{
	}

	public void editingCanceled(ChangeEvent e) 
	{
		// A cancelled edit leaves the modified state as it was.
	}
	/**
	 * A finished cell edit marks the form modified and re-totals the zone columns.
	 */
	public void editingStopped(ChangeEvent e) 
	{
		setModified(true);
		updateSumPrecipValues();
	}

	/**
	 * Called when the pathname dialog closes with OK. In point mode each record's name is a zone
	 * name, and its file and pathname become that zone's DSS identifier before the QPF is
	 * reloaded. In grid mode the first record must be named "Grid QPF"; its identifier is stored
	 * and copied to the first grid data source before the grid forecast reloads. The table is
	 * rebuilt afterwards.
	 */
	void tsDataSetDialogClosing(TSDataSetDialog tsDataSetDialog) 
	{
		// retrieve the modified tsdata set and obtain the selected values of dss pathnames
		Vector<TSRecord> tsvec = _tsDataSet.getTSRecords();
		int nlen = tsvec.size();
		ForecastPrecipType type = getType();
		if (type == POINT_QPF)
		{
			if (_zoneConfig == null)
				return;
			for (int i=0; i<nlen; i++) 
			{
				TSRecord rec = tsvec.elementAt(i);
				String zoneName = rec.getName();
				ZonePrecipSpecifier pSpec = _mfpAlt.getZonePrecip(zoneName);
				DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
				if (pSpec != null)
					pSpec.setDSSIdentifier(dssId);
			}
			loadPointQpf();
		}
		else if (type == GRID_QPF)
		{
			TSRecord rec = tsvec.elementAt(0);
			if (!rec.getName().equalsIgnoreCase("Grid QPF"))
				return;
			setDataSource(true, rec, DataSourceGroupType.FORECAST_PRECIP_GRID, "Grid QPF",
				_mfpAlt);
			List<DataSourceSpec> grids = _mfpAlt.getForecastPrecipGridList();
			if ((grids == null) || (grids.isEmpty()))
			{
				DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
				_mfpAlt.setForecastPrecipGridDSSIdentifier(dssId);
			}
			else
			{
				DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
				_mfpAlt.setForecastPrecipGridDSSIdentifier(dssId);
				(grids.get(0)).setPathname(rec.getDSSPathname());
			}
			_parent.precipLoadGridForecast();
		}
		fillTables();
	}

	/**
	 * "None" gives a fresh set holding default patterns instead of a set from the combo box.
	 */
	private ForecastTransformationSet getQpfSet()
	{
		if (_transformationSetComboBox.getSelectedItem() == null)
			return null;

		if ("None".equals(_transformationSetComboBox.getSelectedItem().toString()))
		{
			ForecastTransformationSet set = new ForecastTransformationSet();
			set.createDefaultPatterns();
			return set;			
		}
		ForecastTransformationSet qpfSet = (ForecastTransformationSet)_transformationSetComboBox.getSelectedItem();
		return qpfSet;
	}

	/**
	 * Patterns are cached in _transformationPatterns and created only when it is empty, so
	 * changing the set requires clearing it. The start time is shifted by the project time zone's
	 * raw offset: an offset of -480 minutes moves it 480 minutes later. The raw offset ignores
	 * daylight saving.
	 */
	private List<TransformationPattern> getQpfDistribution()
	{
		if ((_transformationPatterns == null) || _transformationPatterns.isEmpty())
		{
			ForecastTransformationSet qpfSet = getQpfSet();
			if (qpfSet != null)
			{
				java.util.TimeZone timeZone = Project.getCurrentProject().getTimeZone();
				int wkspOffset = timeZone.getRawOffset();	//offset in milliseconds
				int wkspMinutesOffset = wkspOffset/MILLIS_PER_MINUTE;	//offset in minutes
				HecTime startTimeUTC = new HecTime(_forecastStartTime);
				startTimeUTC.addMinutes(-wkspMinutesOffset);
				_transformationPatterns = qpfSet.createTransformationSet(_forecastTimes, _forecastIntervals, startTimeUTC);
			}
		}

		return _transformationPatterns;
	}

	/**
	 * Returns the first pattern in list order that includes the time with a zero offset, or null
	 * when none does or no patterns exist.
	 */
	TransformationPattern findQpf(HecTime tim) 
	{	
		int hoursOffset = 0;

		List<TransformationPattern> qpfDistribution = getQpfDistribution();
		if (qpfDistribution == null || qpfDistribution.size() < 1)
		{
			return null;
		}
		else 
		{
			TransformationPattern qpfDist = null;
			int nlen = qpfDistribution.size();
			for (int i = 0; i < nlen; i++) 
			{
				qpfDist = qpfDistribution.get(i);
				if (qpfDist.includesTime(tim, hoursOffset))
				{
					return qpfDist;
				}
			}
			return null;
		}

	} // findQpf()

	@Override
	protected String getLabelName()
	{
		return "Precip";
	}

	/**
	 * The graphical edit button goes on the summary panel, below its table at grid row 1.
	 */
	@Override
	protected void buildOtherItems()
	{
		_graphicEditButton = new JButton("Graphical Edit");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		_dataSummaryPanel.add(_graphicEditButton, gbc);
		_graphicEditButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				graphicalEdit();
			}
		});
	}

	/**
	 * setTableColumnHeads casts the header to GroupableTableHeader to add the "Zone" group, so the
	 * table must create one.
	 */
	@Override
	protected RmaJTable getNewTable(AbstractForecastPanel panel, String[] PlaceHolderColHeads)
	{
		return new RmaJTable(panel, PlaceHolderColHeads)
		{
			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				return new GroupableTableHeader(columnModel);
			}
		};
	}

	@Override
	protected void addListeners()
	{
		_dataTable.addCellEditorListener(this);
		_dataTable.addTableChangeListener(this);
	}

	@Override
	protected String getMultIncLabel()
	{
		return "Mult Factor: ";
	}

	@Override
	protected TransformationSetManager.ForecastTransformType getTransformType()
	{
		return TransformationSetManager.ForecastTransformType.PRECIP;
	}

	/**
	 * Finds the weight column by a header containing "Weight" after its first character, which
	 * matches the " Transformation \n Weight " headers. Hiding removes it from the column model.
	 * Showing does nothing when it is already present, otherwise column 1 (or 2 in specific
	 * layout) is made visible at 120 pixels.
	 */
	private void showWeightColumn(boolean show)
	{
		TableColumnModel tcm = _dataTable.getColumnModel();
		int ncol = tcm.getColumnCount();
		for (int i=0; i<ncol; i++)
		{
			TableColumn tc = tcm.getColumn(i);
			String label = (String)tc.getHeaderValue();
			if ((label != null) && (label.length() >= 1))
			{
				int idx = label.indexOf("Weight");
				if (idx > 0)
				{
					if (show)
						return;
					else
					{
						tcm.removeColumn(tc);
						return;
					}
				}
			}
			
		}
		
		if (show)
		{
			int qpfcol = 1;
			if (_parent.isRadioSpecific())
				qpfcol++;
			if (_dataTable.getColumnCount() > qpfcol)
				_dataTable.setColumnVisible(qpfcol, true, 120);
		}
	}

	/**
	 * Prepares the pathname dialog: one PRECIP record per zone that has a specifier in point mode,
	 * or a single "Grid QPF" record in grid mode, each prefilled with the current file and
	 * pathname. The dialog subclass calls tsDataSetDialogClosing when it is hidden after OK, and
	 * the form is marked modified once the dialog is shown.
	 */
	private void jButton_dssPathname_Action() 
	{
		ForecastPrecipType type = getType();
		if (type == MANUAL_ENTRY)
			return;
		if (_tsDataSet == null)
			_tsDataSet = new TSDataSet();
		_tsDataSet.clearTSRecordList();

		if (type == ForecastPrecipType.POINT_QPF)
		{
			if (_zoneConfig == null)
				return;
			String[] labels = _zoneConfig.getZoneNames();
			if (labels == null)
				return;
			for (int i=0; i<labels.length; i++)
			{
				String zoneName = labels[i];
				ZonePrecipSpecifier pSpec = _mfpAlt.getZonePrecip(zoneName);
				if (pSpec != null)
				{
					DSSIdentifier dssId = pSpec.getDSSIdentifier();		
					_tsDataSet.createTSRecord(zoneName, "PRECIP");
					TSRecord tsRec = _tsDataSet.getTSRecord(zoneName, "PRECIP");
					if (dssId != null)
					{
						tsRec.setDSSPathname(dssId.getDSSPath());
						tsRec.setDSSFilename(dssId.getFileName());
					}
				}
			}
		}
		else if (type == GRID_QPF)
		{
			DSSIdentifier dssId = _mfpAlt.getForecastPrecipGridDSSIdentifier();		
			_tsDataSet.createTSRecord("Grid QPF", "PRECIP");
			TSRecord tsRec = _tsDataSet.getTSRecord("Grid QPF", "PRECIP");
			if (dssId != null)
			{
				tsRec.setDSSPathname(dssId.getDSSPath());
				tsRec.setDSSFilename(dssId.getFileName());
			}
		}

		TSDataSetDialog dlg = new TSDataSetDialog(false) 
		{
			@Override
			public void setVisible(boolean visible)
			{
				super.setVisible(visible);
				if (!visible && isOk())
				{
					tsDataSetDialogClosing(this);
				}
			}
		};

		if (_mfpAlt != null) 
		{
			if (_mfpAlt.getComputeOptions() != null)
			{
				dlg.setDefaultDir(_mfpAlt.getComputeOptions().getRunDirectory());
			}
		}
        dlg.setTSDataSet(_tsDataSet);
		dlg.setVisible(true);	
		setModified(true);
	} // jButton_dssPathname_Action()


	/**
	 * Replaces the current patterns with those of the second set in _qpfDistributionSets, so that
	 * list must hold at least two sets.
	 */
	void qpfTestData() 
	{
		// testing purposes
		_transformationPatterns = new Vector<TransformationPattern>(5);
		HecTime altTime = _forecastStartTime;

		List<TransformationPattern> qpfList = _qpfDistributionSets.get(1).getPatternList();
		for (int i=0; i<qpfList.size(); i++) 
		{
			HecTime tim = new HecTime(altTime);
			tim.add(360*i);
			TransformationPattern qpfDist = qpfList.get(i);
			_transformationPatterns.add(qpfDist);
		}
	} 

	/**
	 * Loads the point QPF of each zone from DSS and rebuilds the transformation
	 * patterns from the selected transformation set.
	 */
	private void loadPointQpf() 
	{
		// Needs the zone configuration, the alternative and its precipitation zone configuration
		// name, or nothing is loaded.
		if (_zoneConfig == null || _mfpAlt == null || _mfpAlt.getPrecipZoneConfigName() == null) 
		{
			return;
		}
		java.util.TimeZone timeZone = Project.getCurrentProject().getTimeZone();
		int wkspMinutesOffset = timeZone.getRawOffset()/MILLIS_PER_MINUTE;
		_forecastStartTime = _parent.getStartTime();
		HecTime startTimeUTC = new HecTime(_forecastStartTime);
		startTimeUTC.add(-wkspMinutesOffset);
		HecTime endTimeUTC = new HecTime(_parent.getEndTime());
		endTimeUTC.add(-wkspMinutesOffset);
		String[] zoneLabels = _zoneConfig.getZoneNames();
		if (zoneLabels == null) 
		{
			return;
		}

		ZonePrecipSpecifier[] precipZones = new ZonePrecipSpecifier[zoneLabels.length];

		String filename = "";
		if (_computeOptions != null)
			filename = _computeOptions.getDssFilename();

		int numberForecastPrecip = 0;

		int k=0;
		for (String zoneName : zoneLabels) 
		{
			ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneName);
			// Without compute options, each zone is read from its own DSS file, so every zone must
			// then have a specifier with a DSS identifier.
			if (_computeOptions == null)
			{
				// use dss specified in editor
				filename = precipSpec.getDSSIdentifier().getFileName();
			}
			boolean success = precipSpec.loadPointQpf(filename, 
								startTimeUTC, endTimeUTC, wkspMinutesOffset);
			if (success) 
			{
				precipZones[k] = precipSpec;
				numberForecastPrecip += precipSpec.getForecastPointPrecipList().size();
			}
			else
			{
				precipZones[k] = null;
			}
			k++;
		}
		
		// Forecast times and intervals come from the first zone that loaded; if none loaded, the
		// previous values stay.
		for (ZonePrecipSpecifier precipZone : precipZones)
		{
			if (precipZone != null)
			{
				_forecastTimes = precipZone.getQpfTimes();
				_forecastIntervals = precipZone.getQpfIntervals();
				break;
			}
		}
		// With nothing selected in the combo box, the existing patterns are kept.
		int iselect = _transformationSetComboBox.getSelectedIndex();
		if (iselect < 0)
			return;

		ForecastTransformationSet qpfSettmp;
		if ("None".equals(_transformationSetComboBox.getSelectedItem().toString()))
			qpfSettmp = new ForecastTransformationSet();
		else
			qpfSettmp = (ForecastTransformationSet)_transformationSetComboBox.getSelectedItem();

		if (qpfSettmp == null)
			return;
		TransformationSetManager qpfMgr = getTransformationSetManager();
		// The set used is looked up in the manager by the selected set's index.
		ForecastTransformationSet qpfSet = qpfMgr.getQpfSet(qpfSettmp.getIndex());
		if (qpfSet != null)
		{
			_transformationPatterns = qpfSet.createTransformationSet(
				_forecastTimes, _forecastIntervals, startTimeUTC);
		}

		return;
	} 

	/**
	 * Paste, cut and copy mark the form modified. Every table change re-totals the zone columns.
	 */
	public void tableDataChanged(TableUpdateEvent event) 
	{
		if ((event.getChangeReason() == TableUpdateEvent.PASTE) ||
			(event.getChangeReason() == TableUpdateEvent.CUT) ||
			(event.getChangeReason() == TableUpdateEvent.COPY))
		{
			setModified(true);
		}
		updateSumPrecipValues();
	}

	/**
	 * Turns each zone series into a cumulative series for VerifyDataDlg. A zero is placed first so
	 * the running total starts from zero and is then removed; for example, [1,2,3] becomes
	 * [0,1,2,3], accumulates to [0,1,3,6], and ends as [1,3,6]. The editor's time window comes
	 * from the first series. Any previous data source list is detached first so the panel listens
	 * to one list only.
	 */
	public void graphicalEdit()
	{
		Vector<TimeSeriesContainer> containers = getPrecipContainers();
		if (containers == null)
			return;
	
		// Convert containers to cumulative
		for(int i = 0; i < containers.size(); i++)
		{
			TimeSeriesContainer tsc = containers.get(i);
			addFirstData(tsc, 1);
			try
			{
				TimeSeriesMath math = new TimeSeriesMath(tsc);
				math = (TimeSeriesMath)math.accumulation();
				tsc = math.getContainer();
				tsc.type = "INST-CUM";
				deleteFirstData(tsc, 1);
				
				// set c part to cumulative
				DSSPathname path = new DSSPathname(tsc.fullName);
				path.setCPart("PRECIP-CUM");
				tsc.fullName = path.pathname();
				
				containers.set(i, tsc);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		
		if(containers.size() != 0)
		{
			TimeSeriesContainer tsc = containers.get(0);
			HecTime startTime = new HecTime();
			startTime.set(tsc.startTime);
			HecTime endTime = new HecTime();
			endTime.set(tsc.endTime);
	
			if(_dsl != null)
			{
				_dsl.removeDataEditorListener(this);
				_dsl = null;
			}
	
			_dsl = new TsContainerDataSourceList(startTime,
					endTime,
					containers);
	
			_dsl.addDataEditorListener(this);
	
			if (_graphicalEditor == null) 
			{
				_graphicalEditor = new VerifyDataDlg(_dsl);
			}
			else
			{
				_graphicalEditor.setDataSourceList(_dsl);
			}
			_graphicalEditor.setVisible(true);
		}
	}
	
	/**
	 * Drops the first values, times and qualities. It does nothing when that would leave no
	 * values.
	 */
	public void deleteFirstData(TimeSeriesContainer tsc, int numberToDelete)
	{
		if (tsc.numberValues <= numberToDelete) return;
		
		tsc.times = Arrays.copyOfRange(tsc.times, numberToDelete, tsc.times.length);
		tsc.values = Arrays.copyOfRange(tsc.values, numberToDelete, tsc.values.length);
		if (tsc.quality != null)
		{
			tsc.quality = Arrays.copyOfRange(tsc.quality, numberToDelete, tsc.quality.length);
		}
		tsc.numberValues = tsc.times.length;
		tsc.startTime = tsc.times[0];
	}
	
	
	/**
	 * Prepends numberToAdd zero values at interval steps before the current start. For example, an
	 * hourly series starting 06:00 with one added now starts 05:00 with value 0.
	 */
	public void addFirstData(TimeSeriesContainer tsc, int numberToAdd)
	{
		tsc.numberValues += numberToAdd;
		int[] times = new int[tsc.numberValues];
		int[] quality = null;
		if (tsc.quality != null)
		{
			quality = new int[tsc.numberValues];
		}
		double[] values = new double[tsc.numberValues];
		HecTime startTime = new HecTime();
		startTime.set(tsc.startTime);
		startTime.increment(-numberToAdd, tsc.interval);
		times[0] = startTime.value();
		values[0] = 0f;
		for (int i=1; i<numberToAdd; ++i)
		{
			startTime.increment(1, tsc.interval);
			times[i] = startTime.value();
			values[i] = 0f;
			if (tsc.quality != null)
			{
				quality[i] = 0;
			}
		}
		
		for (int i=numberToAdd; i<tsc.numberValues; ++i)
		{
			times[i] = tsc.times[i-numberToAdd];
			values[i] = tsc.values[i-numberToAdd];
			if (tsc.quality != null)
			{
				quality[i] = tsc.quality[i-numberToAdd];
			}
		}
		tsc.times = times;
		tsc.values = values;
		tsc.quality = quality;
		tsc.startTime = tsc.times[0];
	}
	
	/**
	 * Reverses graphicalEdit's accumulation. Each cumulative value is held at least as high as the
	 * one before, a zero is placed first, and successive differences give the increments; for
	 * example, [1,3,2,6] is held at [1,3,3,6], gets a zero first, and gives increments 1,2,0,3.
	 * Values, times and the leading zero are changed on a copy, so the container passed in is left
	 * as it was.
	 */
	protected TimeSeriesContainer convertToIncremental(TimeSeriesContainer input)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		input.clone(tsc);
		// replace missing values with zero, and where a value is less than
		// the previous one, carry the previous value forward
		for (int j=0; j<tsc.values.length; ++j)
		{
			if (tsc.values[j] == -3.4028234663852886E38)
			{
				tsc.values[j] = 0f;
			}
			if ((j > 0) && (tsc.values[j] < tsc.values[j-1]))
			{
				tsc.values[j] = tsc.values[j-1];
			}
		}
		
		addFirstData(tsc, 1);
		try
		{
			TimeSeriesMath math = new TimeSeriesMath(tsc);
			math = (TimeSeriesMath)math.successiveDifferences();
			tsc = math.getContainer();
			tsc.type = "PER-CUM";
			DSSPathname path = new DSSPathname(tsc.fullName);
			path.setCPart("PRECIP-INC");
			tsc.fullName = path.pathname();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		return tsc;
	}
	
	/**
	 * Writes the increments of the editor's cumulative container, which is left as it was, into
	 * the matching zone column.
	 */
	protected void save(TimeSeriesContainer input)
	{
		TimeSeriesContainer tsc = convertToIncremental(input);
		Vector<TimeSeriesContainer> containers = new Vector<TimeSeriesContainer>();
		containers.add(tsc);
		setPrecipContainers(containers);
	}

	public int deleteValues(Map timeSeriesTimeWindowMap)
	{
		Logger logger = Logger.getLogger(PrecipPanel.class.getName());
		logger.log(Level.FINE, "Delete values no-op");
		return 0;
	}
	
	/**
	 * Accepts only a TimeSeriesContainer and returns true once it is written to the table;
	 * anything else returns false.
	 */
	public boolean save(Serializable object)
	{
		if(object instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsContainer = (TimeSeriesContainer)object;

			save(tsContainer);
			
			return true;
		}
		
		return false;
	}



	public boolean saveAs(Serializable object)
	{
		return save(object);
	}

	/**
	 * Each container is converted to increments before plotting, and the dialog title comes from
	 * the first one.
	 */
	public void plot(List objects)
	{
		Vector<TimeSeriesContainer> containers = new Vector<TimeSeriesContainer>();
		for(int i = 0; i < objects.size(); ++i)
		{
			Object obj = objects.get(i);
			if (obj instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = convertToIncremental((TimeSeriesContainer) obj);
				containers.add(tsc);
			}
		}
		if (containers.size() > 0)
		{
			TimeSeriesContainer tsc = containers.get(0);
			G2dDialog graph = PlotDialogFactory.getPlotDialogCreator().createPlotDialog(null, tsc.fullName, false, containers);
			graph.setLocation(75, 75);
			graph.setVisible(true);
		}
	}

	/**
	 * Each accepted container adds two series to the table: the incremental result and the object
	 * that was passed in.
	 */
	public void tabulate(List objects)
	{
		Vector<TimeSeriesContainer> containers = new Vector();
		
		for(int i = 0; i < objects.size(); ++i)
		{
			Object obj = objects.get(i);
			if (obj instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = convertToIncremental((TimeSeriesContainer) obj);
				containers.add(tsc);
				containers.add((TimeSeriesContainer) obj);
			}
		}
		if(containers.size() > 0)
		{
			HecDataTableFrame table = new HecDataTableFrame(this);
			table.setData(containers);
			table.setLocation(50,50);
			table.setVisible(true);	
		}
	}

	/**
	 * The listener is detached before the editor is disposed, so a closing editor cannot save into
	 * the panel.
	 */
	public void removeGraphicalEditor() 
	{
		if (_dsl != null) {
			_dsl.removeDataEditorListener(this);
			_dsl = null;
		}
		if (_graphicalEditor != null) {
			_graphicalEditor.setVisible(false);
			_graphicalEditor.dispose();
			_graphicalEditor = null;
		}
	} // removeGraphicalEditor()

	public RmaJComboBox getZoneConfigChoice()
	{
		return _zoneConfigChoice;
	}

	public ZoneConfig getPrecipZoneConfig()
	{
		return _zoneConfig;
	}
	public void setModified(boolean modified)
	{
		super.setModified(modified);
	}

	/**
	 * In the QPF modes, row 0 values are kept in _idList by column instead of in the base model,
	 * so the header row can hold pathname strings. Any negative ParamDouble, which includes the
	 * undefined marker, is shown as a blank.
	 */
	private class MyTableModel extends ParamDoubleTableModel
	{
		List<Object> _idList = new ArrayList<Object>();	//used to store DSS Pathnames

		/**
		 * Returns the stored ID string for the header row of QPF tables; negative
		 * values are shown as blanks.
		 */
		public Object getValueAt(int row, int col)
		{
			if(row == 0 && _idList.size() > col && PrecipPanel.this.getType() != MANUAL_ENTRY)
			{
				return _idList.get(col);
			}
			else
			{
				Object retval = super.getValueAt(row, col);
				if(retval instanceof ParamDouble)
				{
					if(((ParamDouble) retval).getValue() < 0)
					{
						return "";
					}
					else
					{
						return retval;
					}
				}
				else
				{
					return retval;
				}
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			if(row == 0 && PrecipPanel.this.getType() != MANUAL_ENTRY)
			{
				if (col < _idList.size())
					_idList.set(col, value);
				else
					_idList.add(col, value);
			}
			else
			{
				super.setValueAt(value, row, col);
			}
		}

		/**
		 * This method is overridden so that we don't use the wksp unit system. We must use the unit
		 * system from the alternative editor panel.
		 * @return 
		 */
		public int getUnitSystem()
		{
			if(_mfpAlt != null)
			{
				return _mfpAlt.getUnitSystem();
			}
			else
			{
				return super.getUnitSystem();
			}
		}
	}

	@Override
	void hourOffsetChanged(int hourOffset)
	{
		//hour offset is hidden in precip panel, do nothing
	}
} // class PrecipPanel
