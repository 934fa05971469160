/*
 * Computes an area-weighted mean precipitation series for each zone of a zone configuration, over
 * an alternative's lookback period. calcMAPByZone first has the HMS adapter build a "Lookback"
 * control and a run. It then gets the hyetograph DSS identifiers of every subbasin in every zone,
 * reads each series, and folds the series into one per zone, weighting each subbasin by its area.
 * The adapter is fetched lazily from the plugin and cached in a field. The method returns null
 * when the adapter is missing, when the control or run cannot be created, or when no hyetographs
 * come back.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.HmsMfpAdapter;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.Zone;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ObsMAPComputer
{
	private MfpPlugin _mfp;
	private HmsMfpAdapter _hmsServer;
	private MfpAlternative _mfpAlt;

	public ObsMAPComputer(MfpPlugin mfp) 
	{
		_mfp = mfp;
	}

	/**
	 * Asks the plugin for the adapter only while the cached field is null, so a null answer is
	 * asked for again on the next call.
	 */
	private HmsMfpAdapter getHms()
	{
		if (_hmsServer == null)
			_hmsServer = _mfp.hms();
		return _hmsServer;
	}

	public List<TimeSeriesContainer> calcMAPByZone(MfpAlternative mfpAlt, ZoneConfig zoneConfig)
	{
		HmsMfpAdapter hms = getHms();
		if (hms == null)
			return null;
		
		setMfpAlternative(mfpAlt);

		// Gathers the subbasin names of all zones in map order; a subbasin that appears in two
		// zones is listed twice.
		List<String> subbasinNames = new Vector<String>();
		List<TimeSeriesContainer> subbasinPrecipList = null;
		Map<String, Zone>zoneMap = zoneConfig.getZoneList();

		String basinName = zoneConfig.getBasinModelName();
		List<TimeSeriesContainer>zonePrecip = new Vector<TimeSeriesContainer>();
		ComputeOptions computeOptions = mfpAlt.getComputeOptions();
		
		RunTimeWindow rtw = computeOptions.getRunTimeWindow();

		// The lookback window runs from the lookback time up to the run start time, so the control
		// and run cover only the period before the forecast.
		HecTime startTime = rtw.getLookbackTime();
		HecTime endTime = rtw.getStartTime();
		int interval = mfpAlt.getTimeIntervalMinutes();
		
		String controlName = "Lookback";
		// The control must be created before the run, because createRun names it by controlName;
		// any failure aborts with null.
		boolean success = hms.createControl(controlName, startTime, endTime, interval, computeOptions);
		if (!success)
			return null;
		String runName = mfpAlt.getKey() + "-Lookback";
		String metName = mfpAlt.getMetModelName();

		// Links the basin to the met model before createRun names both; the result of this call is
		// not checked.
		hms.addBasinModelToMetModel(basinName, metName, computeOptions);
		
		success = hms.createRun(runName, metName, basinName, controlName, computeOptions);
		if (!success)
			return null;

		Collection<Zone> zoneList = zoneMap.values();
		for (Zone zone : zoneList)
		{
			String[] names = zone.getSubbasinNames();
			for (int i = 0; i < names.length; i++)
			{
				subbasinNames.add(names[i]);
			}
		}
		List<DSSIdentifier>hyetographList = hms.getHyetographs(subbasinNames, runName, computeOptions);
		// An empty hyetograph list yields null, not an empty list.
		if (hyetographList.size() == 0)
			return null;
		
		subbasinPrecipList = new ArrayList<TimeSeriesContainer>();

		// the time series are read for the period [lookback time + interval] thru the
		// start time; the precip for the initial moment is shifted forward one time step.
		HecTime precipStartTime = new HecTime(startTime);
		precipStartTime.addMinutes(interval);
		for (DSSIdentifier dssId : hyetographList)
		{
			dssId.setStartTime(precipStartTime);
			dssId.setEndTime(endTime);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			
			// The empty container built above is discarded and replaced by the one readTS returns.
			tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, false);
			subbasinPrecipList.add(tsc);
		}
		
		// using the first precip time series as a sample, create a new TSC for each zone
		// and fill in the values of the zone's area-weighted average precip over time
		
		int numberValues = subbasinPrecipList.get(0).numberValues;
		for (Zone zone : zoneList)
		{
			// Each zone starts from a clone of the first subbasin series, so it keeps that series'
			// times and units; only its location is renamed and its values are zeroed. The loop
			// below indexes every subbasin series up to the template's length.
			TimeSeriesContainer zoneTsc = (TimeSeriesContainer)subbasinPrecipList.get(0).clone();
			zoneTsc.location = zone.getName();
			
			double[] values = zoneTsc.values;
			// A template without values drops the zone from the result.
			if (null == values)
				continue;
			Arrays.fill(values, 0.);		// fill with zeros so we can add to it
			
			// loop through the subbasins in the zone, adding precip to zone's value
			String[] names = zone.getSubbasinNames();
			double zoneArea = 0.;
			for (int i = 0; i < names.length; i++)
			{
				String name = names[i];
				// Area is added to zoneArea even when no series matches the name, so that subbasin
				// counts as zero precipitation. For example, areas 10 and 30 with 2 and 6 at a
				// step give (10*2 + 30*6)/40 = 5.
				double subbasinArea = hms.getSubbasinArea(basinName, name, computeOptions);
				zoneArea += subbasinArea;
				TimeSeriesContainer tsc = findSubbasinPrecip(subbasinPrecipList, name);
				if (tsc == null)
					continue;
				for (int iv = 0; iv < values.length; iv++)
				{
					values[iv] += subbasinArea * tsc.values[iv];
				}
			}
			// having added all the subbasin values, divide by area to obtain the average
			if (zoneArea > 0.)
			{
				for (int iv = 0; iv < values.length; iv++)
					values[iv] = values[iv] / zoneArea;
			}
			zonePrecip.add(zoneTsc);
			
		}
		
		return zonePrecip;

	}
	/************************************************************************
	 *	Find the subbasin with the name specified in the list of 
	 *	TimeSeriesContainers specified.
	 *
	 * @param subbasinPrecip The container of TimeSeriesContainer for all basins
	 * @param name The name of the subbasin to be returned
	 * @return The TimeSeriesContainer for subbasin by name; null if not found.
	 */
	private TimeSeriesContainer findSubbasinPrecip(List<TimeSeriesContainer> subbasinPrecip, String name)
	{
		// Compares against each series location ignoring case; the first match wins.
		TimeSeriesContainer tsc = null;
		int count = subbasinPrecip.size();
		for (int index = 0; index < count; index++)
		{
			tsc = subbasinPrecip.get(index);
			if (tsc.location.equalsIgnoreCase(name))
				return tsc;
		}
		return null;
	}
	
	/** Sets the MfpAlternative object that is being computed
	 *
	 */
	private void setMfpAlternative(MfpAlternative mfpAlt)
	{
		_mfpAlt = mfpAlt;
	}
	
	/** Returns the MfpAlternative object currently being computed.
	 * 
	 * @return The MfpAlternative object currently being computed.
	 */
	private MfpAlternative getMfpAlternative()
	{
		return _mfpAlt;
	}
	
}
