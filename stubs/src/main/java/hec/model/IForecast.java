// Stand-in for the host framework's model types: a forecast, as the data-exchange engine is handed it.
package hec.model;

public interface IForecast
{
}
