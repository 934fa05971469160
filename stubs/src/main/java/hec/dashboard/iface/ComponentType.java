// Stand-in for the dashboard's component interfaces: the kind of a dashboard component.
package hec.dashboard.iface;

public interface ComponentType
{
}
