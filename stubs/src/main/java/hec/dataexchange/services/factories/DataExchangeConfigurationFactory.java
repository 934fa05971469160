// Stand-in for the host framework's data-exchange engine: makes configurations.
package hec.dataexchange.services.factories;

public interface DataExchangeConfigurationFactory
{
	Object newInstance();
}
