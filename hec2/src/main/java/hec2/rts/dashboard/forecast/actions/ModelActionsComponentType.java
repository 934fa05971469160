package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.ComponentType;

/**
 * The kind of the dashboard component that shows the forecast's model actions.
 */
public class ModelActionsComponentType implements ComponentType
{
}
