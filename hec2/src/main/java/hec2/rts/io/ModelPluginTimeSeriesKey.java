/*
 * Three-part key of forecast run, model and model alternative IDs, held together with the
 * ModelPluginTimeSeriesDao passed in.
 */
package hec2.rts.io;

/**
 * like a multi-part primary key used by the TimeSeriesDao object
 */
class ModelPluginTimeSeriesKey
{
  private String forecastRunId;
  private String modelId;
  private String modelAltId;
  final ModelPluginTimeSeriesDao dao;
  /**
   * Values are stored exactly as given, nulls included; no setter exists, so they never change
   * afterwards.
   */
  public ModelPluginTimeSeriesKey(final ModelPluginTimeSeriesDao dao, String forecastRunId2, String modelId2, String modelAltId2)
  {
    this.dao = dao;
    forecastRunId = forecastRunId2;
    modelId = modelId2;
    modelAltId = modelAltId2;
  }

  public String getForecastRunId()
  {
    return this.forecastRunId;
  }
  public String getModelId()
  {
    return this.modelId;
  }
  public String getModelAltId()
  {
    return this.modelAltId;
  }
}
