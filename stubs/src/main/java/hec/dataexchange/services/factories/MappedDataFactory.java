// Stand-in for the host framework's data-exchange engine: makes the mapped data of one type.
package hec.dataexchange.services.factories;

public interface MappedDataFactory
{
	/** The type of data made, e.g. "dss-timeseries". */
	String getInstanceType();

	Object newInstance();
}
