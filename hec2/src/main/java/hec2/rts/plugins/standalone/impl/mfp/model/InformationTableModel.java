/*
 * Presents one read-only row of data-source pathnames for an MfpAlternative in a Swing table.
 * Column 0 holds the "Pathname" label. The remaining columns hold either one precip gage each or a
 * single grid. getColumnCount, getColumnName and getValueAt all choose between the gage and grid
 * layouts from the cached alternative and precip flag, so headers and cells stay aligned.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.List;

import rma.swing.table.RmaTableModel;

public class InformationTableModel extends RmaTableModel
{
	private MfpAlternative _alt;
	private boolean _isPrecip;
	private ZoneConfig _zoneConfig;
	private static String GRID = "Grid";

	public enum COL
	{
	PATH("Pathname"),
	GAGE("Gage"),
	GRID("Grid");
	
	private final String _name;
	
	private COL(String name)
		{
		_name = name;
		}

	public String getColumnName()
		{
		return _name;
		}
	}
	
	public InformationTableModel(MfpAlternative alt, boolean isPrecip)
		{
		_alt = alt;
		_zoneConfig = _alt.getPrecipZoneConfig(); //TODO need to make this generic or get temp zoneConfig if isPrecip is false
		_isPrecip = isPrecip;
		}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
		{
		return false;
		}
	
	@Override
	public int getColumnCount()
		{
		// Two columns (the label plus one grid), unless this is precip using the gage method with
		// a zone config present; for example, 3 gages gives 3 + 1 = 4 columns.
		int retval = 2;
		if(_isPrecip && !_alt.isGriddedPrecipMethod() && _zoneConfig != null)
			{
			retval = _alt.getPrecipGageList(false).size() + 1; //add one for pathname column
			}
		
		return retval;
		}

	@Override
	public int getRowCount()
		{
		return 1;
		}

	@Override
	public String getColumnName(int col)
		{
		String retval = null;
		// Column 0 and out-of-range columns get a null header; column 1 falls back to "Grid" when
		// the layout is not gage-based precip.
		if(col < getColumnCount() && col >= 1)
			{
			if(_alt != null)
				{
				if(_isPrecip && !_alt.isGriddedPrecipMethod() || col != 1)
					{
					List<PrecipGage> gageList = _alt.getPrecipGageList(false);
					if(gageList.size() > col - 1)
						{
						retval = gageList.get(col-1).getName();
						}
					}
				else
					{
					retval = GRID;
					}
				}
			}
		
		return retval;
		}

	@Override
	public Object getValueAt(int row, int col)
		{
		String retval = null;
		if(row == 0 && _alt != null)
			{
			// Column 0 is the row label. Gridded cells show only the first grid in the observed
			// list, or an empty string when that list is empty.
			if(col == 0)
				{
				retval = COL.PATH.getColumnName();
				}
			else if(_isPrecip)
				{
				if(_alt.isGriddedPrecipMethod())
					{
					if(_alt.getObservedPrecipGridList().isEmpty())
						{
						retval = "";
						}
					else
					{
					DataSourceSpec grid = _alt.getObservedPrecipGridList().get(0);
					if(grid != null)
						{
						retval = grid.getPathname();
						}
					}
					}
				else
					{
					List<PrecipGage> gageList = _alt.getPrecipGageList(false);
					// Column c maps to gage c-1, so column 1 is the first gage.
					if(col <= gageList.size())
						{
						retval = gageList.get(col-1).getDataSource().getPathname();
						}
					}
				}
			else
				{
				if(_alt.getObservedTempGridList().isEmpty())
					{
					retval = "";
					}
				else
				{
				DataSourceSpec grid = _alt.getObservedTempGridList().get(0);
				if(grid != null)
					{
					retval = grid.getPathname();
					}
				}
				}
			}
		
		return retval;
		}
	}
