// Stand-in for the host framework's data-exchange engine: a mapping whose values were moved, with
// the number of values.
package hec.dataexchange.services.io;

public class MappedDataExchange extends MappedDataOperation
{
	private final int _valueCount;

	public MappedDataExchange(String source, String destination, int valueCount)
	{
		super(source, destination, true, valueCount + " values");
		_valueCount = valueCount;
	}

	public int getValueCount()
	{
		return _valueCount;
	}
}
