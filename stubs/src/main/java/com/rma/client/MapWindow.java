// Stand-in for the host framework's detached map window.
package com.rma.client;

import hec.map.MapPanel;

import javax.swing.JComponent;

public interface MapWindow
{
	MapPanel getMapPanel();

	JComponent getAccessoryPanel();

	String getTitle();
}
