package hec2.plugin.action;

import java.util.List;

/**
 * An output element that holds other output elements, shown as a submenu.
 */
public interface OutputElementGroup extends OutputElement
{
	List<OutputElement> getOutputElements();
}
