package hec2.plugin.com.impl;

/**
 * A river model plug-in whose XML traffic with the model can be printed for debugging.
 */
public interface RasDebugger
{
	void setDebugXml(boolean debug);

	boolean isDebugXml();
}
