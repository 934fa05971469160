// Stand-in for the host framework's exception that wraps a cause.
package rma.lang;

public class NestingException extends Exception
{
	public NestingException(String msg)
	{
		super(msg);
	}

	public NestingException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
