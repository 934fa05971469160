// Stand-in for the host framework's data-exchange engine: makes mapping sets.
package hec.dataexchange.services.factories;

public interface MappingSetFactory
{
	Object newInstance();
}
