/*
 * Keeps an icon combo box panel's layers in step with the map: when an RTS schematic whose map
 * type matches the panel's tab is activated, the panel's current layers are compared with a sorted
 * copy of the location set's layers and reset only if they differ.
 */
package hec2.rts.ui;

import hec2.rts.map.RtsMapSchematic;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.util.RMASort;

/**
 * Refreshes the layers of the icon combo box panel when an RTS schematic is activated
 */
class IconComboboxLayerListener extends InternalFrameAdapter{
	final RtsIconComboboxPanel panel;

	IconComboboxLayerListener(RtsIconComboboxPanel iconComboboxPanel){
		this.panel = iconComboboxPanel;
	}
		
	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		JInternalFrame frame = e.getInternalFrame();
		// Frames that are not RTS schematics, a panel with no tab, and schematics of another tab's
		// map type are all ignored.
		if (!(frame instanceof RtsMapSchematic)){
			return;
		}
		RtsMapSchematic schematic = (RtsMapSchematic) frame  ;
		if (panel.getTab() == null || panel.getTab().getMapType() != schematic.getMapType()){
			return;
		}
		List panelLayers = panel.getCurrentLayers();
		if (panel.getIconLocationSet() == null){
			return;
		}
		List frameLayers = panel.getLocationSet().getAllLayers();
		// Sorting a copy leaves the location set's own list in its order, and that unsorted list
		// is what goes to setLayers; the comparison matches only when the panel's current layers
		// are held in sorted order.
		List sortedLayers = new ArrayList();
		sortedLayers.addAll(frameLayers);
		RMASort.quickSort(sortedLayers);
		if (!panelLayers.equals(sortedLayers)){
			panel.setLayers(frameLayers);
		}
	}
}
