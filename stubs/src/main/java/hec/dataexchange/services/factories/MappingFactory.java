// Stand-in for the host framework's data-exchange engine: makes mappings.
package hec.dataexchange.services.factories;

public interface MappingFactory
{
	Object newInstance();
}
