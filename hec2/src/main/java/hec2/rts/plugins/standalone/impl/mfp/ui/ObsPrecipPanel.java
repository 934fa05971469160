/*
 * Swing panel, built on AbstractObsPanel, for an alternative's observed zone precipitation.
 * savePanel copies the per-zone scale factors from the modifier table into each zone's
 * precipitation specifier. The summary table receives each zone column's total. The DSS button
 * fills a TSDataSet with either one record per gage or a single grid record and opens a dialog.
 * Closing that dialog with OK writes the chosen file and pathname back into the alternative and
 * refills the panel. getContainers supplies zone-averaged lookback series from
 * ZoneAverageComputer, and returns an empty map when the alternative has no compute options.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroup;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroupType;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.PrecipGage;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneAverageComputer;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.model.ZonePrecipSpecifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

import rma.util.RMAConst;
import rma.util.RMAIO;

@SuppressWarnings("serial")
public class ObsPrecipPanel
	extends AbstractObsPanel
{

	public ObsPrecipPanel(MfpAlternativeEditor parent)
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
		
		// Data column 0 is skipped; each later column i holds one zone, and the modifier table's
		// row 0 holds that zone's factor in the same column. An empty factor cell (the tab not
		// filled since the form was cleared) keeps the zone's stored factor; a factor that parses
		// to the undefined value is stored as 1.
		for (int i = 1; i < _dataTable.getColumnCount(); i++)
		{
			Object factorObj = _modifierTable.getValueAt(0, i);
			if (factorObj == null)
				continue;
			String factorStr = factorObj.toString();
			double factor = RMAIO.parseDouble(factorStr);
			
			if (RMAConst.isUndefinedValue(factor))
			{
				factor = 1.;
			}
			String zoneName = (String)_dataTable.getColumnModel().getColumn(i).getHeaderValue();
			// Only the header text before the first newline is used as the zone name for
			// getZoneObsPrecip.
			int idx = zoneName.indexOf("\n");
			if (idx > -1)
			{
				zoneName = zoneName.substring(0, idx);
			}
			ZonePrecipSpecifier zonePrecip = mfpAlt.getZoneObsPrecip(zoneName);
			zonePrecip.setAdjustmentFactor(factor);
		}
		// The alternative is flagged as modified on every save, even when no factor changed.
		mfpAlt.setModified(true);
		return true;
	}
	
	@Override
	protected ZoneConfig getZoneConfig()
	{
		ZoneConfig zoneConfig = _parent.getPrecipZoneConfig(true);
		return zoneConfig;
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
		int istart = 1;
		int numZoneColumns = _summaryTable.getColumnCount() - 1;

		// Zone i corresponds to data column i+1 and summary column i+1.
		for (int i = 0; i < zoneLabels.length; i++)
		{
			updateSummaryValues(unitSystem, ePrecision, i);
		}
	}
	
	@Override
	public void updateSummaryValues(int unitSystem, int ePrecision, int i)
	{
		// Precipitation is summarized as the total of the valid ParamDouble cells in the column,
		// one row per look-back hour; for example, 0.2, an invalid cell and 0.5 give 0.7.
		double sum = 0.;
		int nrows = _dataTable.getNumRows();
		
		for(int j = 0; j < nrows; j++)
		{
			Object obj = _dataTable.getCell(j, i + 1);
			if (obj instanceof ParamDouble)
			{
				ParamDouble pd = (ParamDouble)obj;
				double val = pd.getValue();
				if (RMAConst.isValidValue(val))
				{
					sum += val;
				}
			}
		}
		
		// Writes to the summary table only when it has a column for this zone.
		if (1 + i < _summaryTable.getColumnCount())
		{
			ParamDouble pd = new ParamDouble(sum, Parameter.PARAMID_PRECIP, unitSystem, ePrecision);
			_summaryTable.setValueAt(pd, 0, 1 + i);
		}
	}
	
	/**
	 * A HecTime whose toString always uses toString(7).
	 */
	class HecTime7 extends HecTime{
		
		HecTime7(HecTime hecTime){
			super(hecTime);
		}

		@Override
		public String toString(){ 
			return toString(7);
		}
		
	}

	@Override
	protected void jButton_dssPathname_Action()
	{
		
		if (_tsDataSet == null)
		{
			_tsDataSet = new TSDataSet();
		}

		// Clears the record list so the dialog shows only the current gages or grid, not records
		// from an earlier opening.
		_tsDataSet.clearTSRecordList();
		
		// With the gage method, each non-null gage gets a record under its own name, prefilled
		// with its file and pathname when these are not null. With the gridded method, one "Grid
		// Precip" record takes the grid pathname and the file of the first grid source, or an
		// empty file name when there is no source.
		if ( !_mfpAlt.isGriddedPrecipMethod()){
			List<PrecipGage>list = _mfpAlt.getPrecipGageList(false);
			for( int i=0; i<list.size(); ++i){
				
				if (list.get(i)!=null){

					String filename = list.get(i).getDataSource().getDssFileName();
					String pathname = list.get(i).getDataSource().getPathname();
					_tsDataSet.createTSRecord(list.get(i).getName(), "PRECIP");
					TSRecord tsRec = _tsDataSet.getTSRecord(list.get(i).getName(), "PRECIP");
					if ( filename!=null ) tsRec.setDSSFilename(filename);
					if  (pathname!=null) tsRec.setDSSPathname(pathname);
				}
			}
		}else{
			DSSIdentifier dssId = new DSSIdentifier();
			String pathname = _mfpAlt.getObservedPrecipGridPathname();
			String filename ="";
			if ( !_mfpAlt.getObservedPrecipGridList().isEmpty()){
				filename=_mfpAlt.getObservedPrecipGridList().get(0).getDssFileName();
			}
			dssId.setFileName( filename);
			dssId.setDSSPath( pathname );
			_tsDataSet.createTSRecord("Grid Precip", "PRECIP");
			TSRecord tsRec = _tsDataSet.getTSRecord("Grid Precip", "PRECIP");
			tsRec.setDSSPathname(dssId.getDSSPath());
			tsRec.setDSSFilename(dssId.getFileName());
		}


		// Overrides setVisible so that hiding the dialog after OK calls tsDataSetDialogClosing;
		// closing any other way changes nothing.
		TSDataSetDialog dlg = new TSDataSetDialog(false)
		{
			@Override
			public void setVisible(boolean visible)
			{
				super.setVisible(visible);
				
				if (!visible && isOk())
				{
					ObsPrecipPanel.this.tsDataSetDialogClosing(this);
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
			// With the gage method, each record is matched to gages by exact name. A matched gage
			// gets the record's pathname on both itself and its data source, plus the file name
			// and location; records with no matching gage are ignored.
			Vector<TSRecord> tsvec = _tsDataSet.getTSRecords();
			tsvec.size();

			// this is the only thing we use from the dialog...
			if (!_mfpAlt.isGriddedPrecipMethod()){
				List<PrecipGage> gageList = _mfpAlt.getPrecipGageList(false);
				for( int i=0; i<tsvec.size(); ++i){
					for ( PrecipGage gage  : gageList) {
						if (tsvec.get(i).getName().equals(gage.getName())){
							gage.getDataSource().setLocationName(gage.getName());
							gage.getDataSource().setDssFileName(tsvec.get(i).getDSSFilename());
							gage.setPathname(tsvec.get(i).getDSSPathname());
							gage.getDataSource().setPathname(tsvec.get(i).getDSSPathname());
						}
					}
				}
			} else {
				// With the gridded method, only the first record is used. It must be named "Grid
				// Precip" (ignoring case) and must pass checkGriddedDataTimeStep, or the method
				// returns without refilling the panel.
				TSRecord rec = tsvec.elementAt(0);
				if (!rec.getName().equalsIgnoreCase("Grid Precip"))
				{
					return;
				}
				if (!checkGriddedDataTimeStep(rec))
					return;
				DataSourceGroup group = _mfpAlt.getDataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GRID);
				// If there is no grid group, or the group has no first source, a new identifier is
				// set on the alternative; otherwise the existing source is updated in place.
				if (group == null)
				{
					DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
					_mfpAlt.setObservedPrecipGridDSSIdentifier(dssId);
				}
				else
				{
					DataSourceSpec src = group.getDataSource(0);
					if (src == null)
					{
						DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
						_mfpAlt.setObservedPrecipGridDSSIdentifier(dssId);
					}
					else
					{
						src.setDssFileName(rec.getDSSFilename());
						src.setPathname(rec.getDSSPathname());
					}
				}
			}
			// get the panel re-filled
			fillPanel(_mfpAlt, false);
	}

	@Override
	protected Map<String, TimeSeriesContainer> getContainers()
	{
		ZoneAverageComputer zoneComputer = new ZoneAverageComputer(_parent.mfp());

		Map<String, TimeSeriesContainer> containers;
		// Without compute options no lookback compute is attempted, and the panel receives an
		// empty map.
		if (_mfpAlt.getComputeOptions() == null)
			containers = new HashMap<String, TimeSeriesContainer>();
		else
			containers = zoneComputer.calcLookbackPrecipByZone(_mfpAlt, getZoneConfig());

		return containers;
	}

	@Override
	protected int getParamId()
	{
		return Parameter.PARAMID_PRECIP;
	}


	@Override
	protected IZoneSpecifier getZoneSpecifier(String zoneName)
	{
		return _mfpAlt.getZoneObsPrecip(zoneName);
	}


	@Override
	protected String getModifierName()
	{
		return "Scale Factor";
	}


	@Override
	public String getDataName()
	{
		return "Precip";
	}


	@Override
	protected boolean isPrecip()
	{
		return true;
	}

}
