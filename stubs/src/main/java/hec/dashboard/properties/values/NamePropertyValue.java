// Stand-in for the dashboard's properties: a component's name.
package hec.dashboard.properties.values;

public class NamePropertyValue extends StringPropertyValue
{
	public NamePropertyValue(String value)
	{
		super(value);
	}
}
