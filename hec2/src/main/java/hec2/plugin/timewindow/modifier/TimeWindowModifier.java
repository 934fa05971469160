package hec2.plugin.timewindow.modifier;

/**
 * An adjustment of a time window.
 */
public interface TimeWindowModifier
{
}
