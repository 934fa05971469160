package hec2.rts.lang;

import hec2.rts.net.NetworkException;

/**
 * Thrown when the forecast can't be closed at this time: the user cancelled closing it.
 */
public class VetoableCloseException extends NetworkException
{
	public VetoableCloseException(String message)
	{
		super(message);
	}
}
