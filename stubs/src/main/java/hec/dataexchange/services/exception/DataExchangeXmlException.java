// Stand-in for the host framework's data-exchange engine: a configuration could not be read or built from its XML.
package hec.dataexchange.services.exception;

public class DataExchangeXmlException extends Exception
{
	public DataExchangeXmlException(String message)
	{
		super(message);
	}

	public DataExchangeXmlException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
