/*
 * Renders list and combo entries: a DataLocation is shown through the table's describeLocation
 * text, any other value through the default label text, and unselected odd-indexed entries are
 * shaded.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renderer to display Location objects in a combo box or other widget.
 * 
 */
public class LocationListCellRenderer extends DefaultListCellRenderer
{
	public LocationListCellRenderer()
	{
	}
	@Override
	public Component getListCellRendererComponent(	JList<? extends Object> list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if ( value instanceof DataLocation)
			((JLabel)c).setText(ModelLinkingTable.describeLocation( (DataLocation)value));

 		// Entries 1, 3, 5 and so on take the table's background color when not selected, while
 		// selected entries keep the selection color set by the superclass.
 		if ( index % 2 != 0 && !isSelected)
			setBackground( ModelLinkingTable._background);
		return  c;
	}
}
