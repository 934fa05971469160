package hec2.plugin.action;

/**
 * An output element shown as a submenu rather than as a button.
 */
public interface SubmenuOutputElement extends OutputElement
{
}
