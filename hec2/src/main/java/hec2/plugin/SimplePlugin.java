package hec2.plugin;

import hec2.model.ProgramOrderItem;

/**
 * The least a plug-in offers: its name and the program-order item of its model.
 */
public interface SimplePlugin
{
	String getName();

	ProgramOrderItem getProgramOrderItem();
}
