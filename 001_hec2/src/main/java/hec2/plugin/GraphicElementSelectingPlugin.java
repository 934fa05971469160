package hec2.plugin;

/**
 * A plug-in that is told which of its map elements the user selects.
 */
public interface GraphicElementSelectingPlugin
{
}
