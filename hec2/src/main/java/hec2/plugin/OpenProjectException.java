package hec2.plugin;

/**
 * Thrown when a model's project cannot be opened, for instance when its directory holds no
 * project file.
 */
public class OpenProjectException extends PluginException
{
	private static final long serialVersionUID = 1L;

	public OpenProjectException(String message) {
		super(message);
	}
}
