// Stand-in for the host framework's exception of a failed import.
package hec.lang;

public class ImportException extends Exception
{
	public ImportException(String msg)
	{
		super(msg);
	}
}
