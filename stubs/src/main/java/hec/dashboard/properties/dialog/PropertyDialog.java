// Stand-in for the dashboard's properties: the dialog that edits a property value of type V.
package hec.dashboard.properties.dialog;

import javax.swing.JDialog;

import hec.dashboard.properties.PropertyValue;

public abstract class PropertyDialog<V extends PropertyValue<?>> extends JDialog
{
	public abstract void initDialog(V value);

	public abstract V retrievePropertyValue();
}
