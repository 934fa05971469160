// Stand-in for the COM bridge's exception: a call to the river model's COM controller failed.
package com.inzoom.comjni;

public class ComJniException extends Exception
{
	public ComJniException(String message)
	{
		super(message);
	}
}
