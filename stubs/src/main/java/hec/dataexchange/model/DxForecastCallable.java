// Stand-in for the host framework's data-exchange engine: runs a configuration for a forecast
// (the extract into, or the post from, the forecast's record file).
package hec.dataexchange.model;

public class DxForecastCallable extends DataExchangeTask
{
}
