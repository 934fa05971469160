package hec2.rts.exception;

/**
 * An operation of the program that could not be carried out, such as closing a forecast.
 */
public class RtsException extends Exception
{
	public RtsException()
	{
		super();
	}

	public RtsException(String message)
	{
		super(message);
	}
}
