package hec2.rts.editors.modellinking;

import rma.swing.table.ComboBoxRenderer;

/**
 * Combo box cell renderer that displays Location objects
 * 
 */
public class LocationCellRenderer extends ComboBoxRenderer
{
	public LocationCellRenderer()
	{
		super();
		// The inner combo box draws DataLocation values through the location list renderer.
		m_comboBox.setRenderer(new LocationListCellRenderer());
	}
}
