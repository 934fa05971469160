// Stand-in for the dashboard's component interfaces: replaces the tokens of a text.
package hec.dashboard.iface;

public interface TextMapping
{
	String apply(String text);
}
