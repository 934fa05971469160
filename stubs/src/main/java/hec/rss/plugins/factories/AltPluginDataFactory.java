// Stand-in for the reservoir model program's plug-in data kinds an alternative may hold.
package hec.rss.plugins.factories;

public final class AltPluginDataFactory
{
	public static final String ENSEMBLE = "Ensemble";

	private AltPluginDataFactory()
	{
	}
}
