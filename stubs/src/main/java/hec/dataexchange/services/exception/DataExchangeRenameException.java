// Stand-in for the host framework's data-exchange engine: a configuration could not be renamed for a forecast.
package hec.dataexchange.services.exception;

public class DataExchangeRenameException extends Exception
{
	public DataExchangeRenameException(String message)
	{
		super(message);
	}
}
