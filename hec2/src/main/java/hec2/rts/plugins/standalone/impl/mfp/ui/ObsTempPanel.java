/*
 * Swing panel, built on AbstractObsPanel, for an alternative's observed zone air temperature. It
 * mirrors the precipitation panel, with three differences: the per-zone modifier is labelled
 * "Increment/Decrement", the summary row holds each zone column's mean rather than its total, and
 * the DSS source is always a single gridded record. savePanel stores the modifiers in each zone's
 * temperature specifier. Closing the DSS dialog with OK writes the grid file and pathname into the
 * alternative and refills the panel. getContainers supplies zone-averaged lookback air temperature
 * from ZoneAverageComputer.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroup;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroupType;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneAverageComputer;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneTemperatureSpecifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

import rma.util.RMAConst;
import rma.util.RMAIO;

@SuppressWarnings("serial")
public class ObsTempPanel
	extends AbstractObsPanel
{

	public ObsTempPanel(MfpAlternativeEditor parent)
	{
		super(parent);
	}

	@Override
	public boolean savePanel()
	{
		MfpAlternative mfpAlt = getAlternative();
		if (mfpAlt == null)
		{
			return true;
		}

		_modifierTable.commitEdit(true);

		// An empty modifier cell is skipped and keeps the zone's stored value; a value that parses
		// to undefined is stored as 0. Zone names are taken from the header text before the first
		// newline.
		for (int i = 1; i < _dataTable.getColumnCount(); i++)
		{
			Object factorObj = _modifierTable.getValueAt(0, i);
			if (factorObj == null)
				continue;
			String factorStr = factorObj.toString();
			double factor = RMAIO.parseDouble(factorStr);

			if (RMAConst.isUndefinedValue(factor))
			{
				factor = 0.;
			}
			String zoneName = (String)_dataTable.getColumnModel().getColumn(i).getHeaderValue();
			int idx = zoneName.indexOf("\n");
			if (idx > -1)
			{
				zoneName = zoneName.substring(0, idx);
			}
			ZoneTemperatureSpecifier zoneTemp = mfpAlt.getZoneObsTemp(zoneName);
			zoneTemp.setAdjustmentFactor(factor);
		}
		mfpAlt.setModified(true);
		return true;
	}
	
	@Override
	public void updateSummaryValues()
	{
		if (_summaryPanel == null)
			return;
		
		MfpAlternative mfpAlt = getAlternative();
		if (mfpAlt == null)
			return;
		
		ZoneConfig zoneConfig = getZoneConfig();
		if (zoneConfig == null)
			return;
		
		String[] zoneLabels = zoneConfig.getZoneNames();
		if (zoneLabels == null || zoneLabels.length < 1)
			return;
			
		TableModel tableModel = _dataTable.getModel();
		int ncol = tableModel.getColumnCount();
		int istartCol = ncol - zoneLabels.length;
		double[] sumValues = new double[zoneLabels.length];
		int unitSystem = _unitSystem;
		int ePrecision = 3;

		// Zone i corresponds to data column i+1 and summary column i+1.
		for (int i = 0; i < zoneLabels.length; i++)
		{
			updateSummaryValues(unitSystem, ePrecision, i);
		}
	}
	@Override
	public void updateSummaryValues(int unitSystem, int ePrecision, int i)
	{
		double sum = 0.;
		int count = 0;
		int nrows = _dataTable.getNumRows();

		for(int j = 0; j < nrows; j++)
		{
			Object obj = _dataTable.getCell(j, i + 1);

			if (obj instanceof ParamDouble)
			{
				ParamDouble pd = (ParamDouble)_dataTable.getCell(j, i + 1);
				double val = pd.getValue();
				if (RMAConst.isValidValue(val))
				{
					sum += val;
					count++;
				}
			}
		}
		
		// temperature is summarized as the mean over the valid values
		if (count > 0)
			sum /= count;
		
		// Writes to the summary table only when it has a column for this zone.
		if (1 + i < _summaryTable.getColumnCount())
		{
			ParamDouble pd = new ParamDouble(sum, Parameter.PARAMID_TEMP, unitSystem, ePrecision);
			_summaryTable.setValueAt(pd, 0, 1 + i);
		}
	}

	@Override
	protected void jButton_dssPathname_Action()
	{
		if (_tsDataSet == null)
		{
			_tsDataSet = new TSDataSet();
		}
		_tsDataSet.clearTSRecordList();

		// Starts from the alternative's temperature-grid identifier and, when a grid list exists,
		// overwrites its file and path with those of the first grid source.
		DSSIdentifier dssId = _mfpAlt.getObsTempGridDSSIdentifier();
		if (  _mfpAlt.getObservedTempGridList() != null &&
			 !_mfpAlt.getObservedTempGridList().isEmpty()){
			DataSourceSpec grid = _mfpAlt.getObservedTempGridList().get(0);
			if ( grid!=null) dssId.setFileName( grid.getDssFileName());
			if ( grid!=null) dssId.setDSSPath( grid.getPathname() );
		}
		// The single record is named "Grid Temp" with type "ObsTemp"; tsDataSetDialogClosing
		// matches on that name.
		_tsDataSet.createTSRecord("Grid Temp", "ObsTemp");
		TSRecord tsRec = _tsDataSet.getTSRecord("Grid Temp", "ObsTemp");
		if (dssId != null)
		{
			tsRec.setDSSPathname(dssId.getDSSPath());
			tsRec.setDSSFilename(dssId.getFileName());
		}

		// Overrides setVisible so that hiding the dialog after OK calls tsDataSetDialogClosing.
		TSDataSetDialog dlg = new TSDataSetDialog(false)
		{
			@Override
			public void setVisible(boolean visible)
			{
				super.setVisible(visible);
				
				if (!visible && isOk())
				{
					ObsTempPanel.this.tsDataSetDialogClosing(this);
				}
			}
		};
		if (_mfpAlt != null &&
			_mfpAlt.getComputeOptions() != null)
		{
			dlg.setDefaultDir(_mfpAlt.getComputeOptions().getRunDirectory());
		}
	
		dlg.setTSDataSet(_tsDataSet);
		dlg.setVisible(true);
	}

	@Override
	protected void tsDataSetDialogClosing(TSDataSetDialog tsDataSetDialog) 
	{
			Vector<TSRecord> tsvec = _tsDataSet.getTSRecords();
			tsvec.size();
			
			// this is the only thing we use from the dialog...
			TSRecord rec = tsvec.elementAt(0);
			if (!rec.getName().equalsIgnoreCase("Grid Temp"))
			{
				return;
			}
			_infoTable.getColumnModel().getColumn(0).sizeWidthToFit();
			DataSourceGroup group = _mfpAlt.getDataSourceGroup(DataSourceGroupType.OBSERVED_AIRTEMP_GRID);
			// When the group is missing or has no sources, a new identifier is set without the
			// time-step check. The check applies only when an existing group is updated, and a
			// failure there returns without refilling.
			if (group == null || group.getDataSourceList().isEmpty())
			{
				DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
				_mfpAlt.setObservedTempGridDSSIdentifier(dssId);
			}
			else
			{
				if (!checkGriddedDataTimeStep(rec))
					return;
				DataSourceSpec src = group.getDataSource(0);
				if (src == null)
				{
					DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
					_mfpAlt.setObservedTempGridDSSIdentifier(dssId);
				}
				else
				{
					src.setDssFileName(rec.getDSSFilename());
					src.setPathname(rec.getDSSPathname());
				}
			}
			// get the panel re-filled
			fillPanel(_mfpAlt, false);
	}

	@Override
	protected Map<String, TimeSeriesContainer> getContainers()
	{
		ZoneAverageComputer zoneAirTempComputer = new ZoneAverageComputer(_parent.mfp());
		Map<String, TimeSeriesContainer> containers;
		// Without compute options no lookback compute is attempted, and the panel receives an
		// empty map.
		if (_mfpAlt.getComputeOptions() == null)
			containers = new HashMap<String, TimeSeriesContainer>();
		else
			containers = zoneAirTempComputer.calcLookbackAirTempByZone(_mfpAlt, getZoneConfig());

		return containers;
	}

	@Override
	protected int getParamId()
	{
		return Parameter.PARAMID_TEMP;
	}


	@Override
	protected ZoneConfig getZoneConfig()
	{
		ZoneConfig zoneConfig = _parent.getTempZoneConfig(true);
		return zoneConfig;
	}

	@Override
	protected IZoneSpecifier getZoneSpecifier(String zoneName)
	{
		return _mfpAlt.getZoneObsTemp(zoneName);
	}


	@Override
	protected String getModifierName()
	{
		return "Increment/Decrement";
	}


	@Override
	public String getDataName()
	{
		return "Temp";
	}


	@Override
	protected boolean isPrecip()
	{
		return false;
	}


}
