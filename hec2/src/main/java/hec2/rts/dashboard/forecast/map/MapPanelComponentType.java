package hec2.rts.dashboard.forecast.map;

import hec.dashboard.iface.ComponentType;

/**
 * The kind of the dashboard component that shows the forecast's map.
 */
public class MapPanelComponentType implements ComponentType
{
}
