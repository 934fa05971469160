/*
 * Prepares data screening settings for the four data sets of an MFP alternative (forecast and
 * observed precipitation and temperature) and tracks which of them have been screened. The
 * constructor builds one DataScreeningSpecifier per set, stores it in a map under a fixed key, and
 * gives it limits and a replace value by data kind; the getters read from that map. The screened
 * flags are set by index through setDataScreened and are persisted by saveIfScreened and
 * loadDataScreened, which use the same child element names.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * This class handles data requested by the Data Screening dialog.
 *
 */
public class DataScreeningManager
{
  /**
   * May be null; then the map stays empty, the spec getters return null, and the unit getters have
   * no alternative to ask.
   */
  MfpAlternative _alt;

  // Were any of the 4 data types screened?
  boolean _fcstPrecipScreened;
  boolean _fcstTempScreened;
  boolean _obsPrecipScreened;
  boolean _obsTempScreened;
  /**
   * Keyed by "FcstPrecip", "ObsPrecip", "FcstTemp" and "ObsTemp"; the getters depend on these
   * exact strings.
   */
  Map<String, DataScreeningSpecifier> _dataScreeningMap;

  public DataScreeningManager(MfpAlternative alt)
  {
    _fcstPrecipScreened = false;
    _fcstTempScreened = false;
    _obsPrecipScreened = false;
    _obsTempScreened = false;

    _dataScreeningMap = new HashMap<String, DataScreeningSpecifier>();
    _alt = alt;
    if (alt == null)
    {
      return;
    }
    DataScreeningSpecifier fcstPrecipSpec = new DataScreeningSpecifier();
    // The flag passed with the alternative tells the specifier whether the data is gridded; it is
    // the same test that the branch below uses.
    fcstPrecipSpec.setAlternative(alt, alt.getForecastPrecipType().equals(ForecastPrecipType.GRID_QPF));
    if (alt.getForecastPrecipType().equals(ForecastPrecipType.GRID_QPF))
    {
      // Gridded forecast precipitation takes its records from the compute options' DSS file over
      // the run window from start time to end time, at the alternative's time interval in minutes.
      List<DataSourceSpec> id = _alt.getForecastPrecipGridList();
      List<RecordInfo> recs = _alt.getSourceRecords(id,
                                                    _alt.getComputeOptions().getDssFilename(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getStartTime(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getEndTime(),
                                                    _alt.getTimeIntervalMinutes());
      fcstPrecipSpec.setRecords(recs);
    }
    else
    {
      // Otherwise the specifier screens the alternative's zone precipitation list instead of
      // records.
      fcstPrecipSpec.setSpecifiers(alt.getZonePrecipList());
    }
    setPrecipDefaults(fcstPrecipSpec);
    // Forecast precipitation gets the run window start and end times on both branches, whereas
    // observed precipitation and forecast temperature get their times only in their gridded
    // branch.
    fcstPrecipSpec.setStartTime(_alt.getComputeOptions().getRunTimeWindow().getStartTime());
    fcstPrecipSpec.setEndTime(_alt.getComputeOptions().getRunTimeWindow().getEndTime());

    _dataScreeningMap.put("FcstPrecip", fcstPrecipSpec);

    DataScreeningSpecifier obsPrecipSpec = new DataScreeningSpecifier();
    obsPrecipSpec.setAlternative(alt, alt.isGriddedPrecipMethod());
    if (alt.isGriddedPrecipMethod())
    {
      List<DataSourceSpec> id = _alt.getObservedPrecipGridList();
      // Observed data covers the earlier window from the lookback time up to the start time, so
      // these records end where the forecast records begin.
      List<RecordInfo> recs = _alt.getSourceRecords(id,
                                                    _alt.getComputeOptions().getDssFilename(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getLookbackTime(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getStartTime(),
                                                    _alt.getTimeIntervalMinutes());
      obsPrecipSpec.setStartTime(_alt.getComputeOptions().getRunTimeWindow().getLookbackTime());
      obsPrecipSpec.setEndTime(_alt.getComputeOptions().getRunTimeWindow().getStartTime());
      obsPrecipSpec.setRecords(recs);
    }
    else
    {
      // Non-gridded observed precipitation uses the precipitation gages converted to zone
      // specifiers.
      obsPrecipSpec.setSpecifiers(alt.getPrecipGagesAsZoneSpec());
    }
    setPrecipDefaults(obsPrecipSpec);

    _dataScreeningMap.put("ObsPrecip", obsPrecipSpec);

    DataScreeningSpecifier fcstTempSpec = new DataScreeningSpecifier();
    fcstTempSpec.setAlternative(alt, alt.getForecastTemperatureType().equals(ForecastTemperatureType.GRIDDED));
    if (alt.getForecastTemperatureType().equals(ForecastTemperatureType.GRIDDED))
    {
      List<DataSourceSpec> id = _alt.getForecastTempGridList();
      List<RecordInfo> recs = _alt.getSourceRecords(id,
                                                    _alt.getComputeOptions().getDssFilename(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getStartTime(),
                                                    _alt.getComputeOptions().getRunTimeWindow().getEndTime(),
                                                    _alt.getTimeIntervalMinutes());
      fcstTempSpec.setStartTime(_alt.getComputeOptions().getRunTimeWindow().getStartTime());
      fcstTempSpec.setEndTime(_alt.getComputeOptions().getRunTimeWindow().getEndTime());
      fcstTempSpec.setRecords(recs);
    }
    else
    {
      fcstTempSpec.setSpecifiers(alt.getZoneTempList());
    }
    setTemperatureDefaults(fcstTempSpec);
    _dataScreeningMap.put("FcstTemp", fcstTempSpec);

    DataScreeningSpecifier obsTempSpec = new DataScreeningSpecifier();
    // Observed temperature has no non-gridded branch: its records are always read over the window
    // from lookback time to start time.
    obsTempSpec.setAlternative(alt, true);           // Observed Temperature is always treated as gridded
    List<DataSourceSpec> id = _alt.getObservedTempGridList();
    List<RecordInfo> recs = _alt.getSourceRecords(id,
                                                  _alt.getComputeOptions().getDssFilename(),
                                                  _alt.getComputeOptions().getRunTimeWindow().getLookbackTime(),
                                                  _alt.getComputeOptions().getRunTimeWindow().getStartTime(),
                                                  _alt.getTimeIntervalMinutes());
    obsTempSpec.setStartTime(_alt.getComputeOptions().getRunTimeWindow().getLookbackTime());
    obsTempSpec.setEndTime(_alt.getComputeOptions().getRunTimeWindow().getStartTime());
    obsTempSpec.setRecords(recs);
    setTemperatureDefaults(obsTempSpec);
    _dataScreeningMap.put("ObsTemp", obsTempSpec);
  }

  /**
   * Writes four child elements into the given element, each holding the text true or false;
   * loadDataScreened looks for the same names.
   */
  public void saveIfScreened(Element screenedElement)
  {
    Element fcstPrecipScreenedElement = new Element("FcstPrecip");
    fcstPrecipScreenedElement.addContent(Boolean.toString(_fcstPrecipScreened));
    screenedElement.addContent(fcstPrecipScreenedElement);

    Element fcstTempScreenedElement = new Element("FcstTemp");
    fcstTempScreenedElement.addContent(Boolean.toString(_fcstTempScreened));
    screenedElement.addContent(fcstTempScreenedElement);

    Element obsPrecipScreenedElement = new Element("ObsPrecip");
    obsPrecipScreenedElement.addContent(Boolean.toString(_obsPrecipScreened));
    screenedElement.addContent(obsPrecipScreenedElement);

    Element obsTempScreenedElement = new Element("ObsTemp");
    obsTempScreenedElement.addContent(Boolean.toString(_obsTempScreened));
    screenedElement.addContent(obsTempScreenedElement);
  }

  /**
   * Applied after the records or specifiers are set: every precipitation spec starts with a
   * minimum of 0, a maximum of 10, a change limit of 10 and a replace value of 0.
   */
  private void setPrecipDefaults(DataScreeningSpecifier spec)
  {
    spec.setMinLimit(0.0);
    spec.setMaxLimit(10.0);
    spec.setChangeLimit(10.0);
    spec.setReplaceValue(0.0);
  }

  /**
   * Temperature specs start with a range of -50 to 50, a change limit of 20 and a replace value of
   * 0.
   */
  private void setTemperatureDefaults(DataScreeningSpecifier spec)
  {
    spec.setMinLimit(-50.0);
    spec.setMaxLimit(50.0);
    spec.setChangeLimit(20.0);
    spec.setReplaceValue(0.0);
  }

  public String getPrecipUnits()
  {
    return _alt.getDefaultUnits("Fcst Precip"); // forecast precip units are used for all precip
  }

  public String getTemperatureUnits()
  {
    return _alt.getDefaultUnits("Fcst Temp");   // forecast temperature units are used for all temperature
  }

  public DataScreeningSpecifier getForecastPrecipSpec()
  {
    return _dataScreeningMap.get("FcstPrecip");
  }

  public DataScreeningSpecifier getObservedPrecipSpec()
  {
    return _dataScreeningMap.get("ObsPrecip");
  }

  public DataScreeningSpecifier getForecastTemperatureSpec()
  {
    return _dataScreeningMap.get("FcstTemp");
  }

  public DataScreeningSpecifier getObservedTemperatureSpec()
  {
    return _dataScreeningMap.get("ObsTemp");
  }

  public boolean isFcstPrecipScreened()
  {
    return _fcstPrecipScreened;
  }

  public boolean isFcstTempScreened()
  {
    return _fcstTempScreened;
  }

  public boolean isObsPrecipScreened()
  {
    return _obsPrecipScreened;
  }

  public boolean isObsTempScreened()
  {
    return _obsTempScreened;
  }

  /**
   * The index order is forecast precipitation, observed precipitation, forecast temperature,
   * observed temperature, which differs from the element order in saveIfScreened. Any other index
   * changes nothing, and this method only ever sets flags to true.
   */
  public void setDataScreened(int index)
  {
    switch (index)
    {
      case 0:
        _fcstPrecipScreened = true;
        break;
      case 1:
        _obsPrecipScreened = true;
        break;
      case 2:
        _fcstTempScreened = true;
        break;
      case 3:
        _obsTempScreened = true;
        break;
    }
  }

  /**
   * A null element leaves the flags as they are. Otherwise all four children must be present, as
   * saveIfScreened writes them, because each child is read without a null check. Boolean.valueOf
   * yields true only for the text true in any case, so any other text clears the flag.
   */
  public void loadDataScreened(Element dataScreeningElement)
  {
    if (dataScreeningElement != null)
    {
      Element fcstPrecip = dataScreeningElement.getChild("FcstPrecip");
      _fcstPrecipScreened = Boolean.valueOf(fcstPrecip.getValue());
      Element fcstTemp = dataScreeningElement.getChild("FcstTemp");
      _fcstTempScreened = Boolean.valueOf(fcstTemp.getValue());
      Element obsPrecip = dataScreeningElement.getChild("ObsPrecip");
      _obsPrecipScreened = Boolean.valueOf(obsPrecip.getValue());
      Element obsTemp = dataScreeningElement.getChild("ObsTemp");
      _obsTempScreened = Boolean.valueOf(obsTemp.getValue());
    }
  }
}
