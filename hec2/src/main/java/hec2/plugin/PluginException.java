package hec2.plugin;

/**
 * Thrown by a plug-in that cannot do what it was asked, such as opening its model's project.
 */
public class PluginException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PluginException(String message) {
		super(message);
	}
}
