package hec2.plugin.lang;

/**
 * Thrown when a plug-in cannot show an output (plot, table or report) it offers.
 */
public class OutputException extends Exception
{
	private static final long serialVersionUID = 1L;

	public OutputException(String message) {
		super(message);
	}
}
