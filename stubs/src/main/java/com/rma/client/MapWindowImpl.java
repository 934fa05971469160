// Stand-in for the host framework's detached map window: a frame that holds a map schematic's
// map panel (and an optional accessory panel) until it is closed or reattached.
package com.rma.client;

import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import rma.services.ServiceLookup;
import rma.swing.RmaJFrame;

public class MapWindowImpl extends RmaJFrame implements MapWindow
{
	private final MapSchematic _schematic;
	private JComponent _accessoryPanel;

	public MapWindowImpl(MapSchematic schematic)
	{
		super(schematic.getTitle());
		_schematic = schematic;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(schematic.getMapPanel(), BorderLayout.CENTER);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				windowClosingAction();
			}
		});
		setSize(800, 600);
		setLocationRelativeTo(Browser.getBrowserFrame());
		fillGlyphs();
	}

	/** Windows of this kind that are open. */
	public static Vector<RmaJFrame> getOpenWindows()
	{
		Vector<RmaJFrame> windows = new Vector<>();
		for (RmaJFrame w : RmaJFrame.getOpenWindows())
		{
			if (w instanceof MapWindowImpl)
			{
				windows.add(w);
			}
		}
		return windows;
	}

	/** Hook for subclasses to open the glyphs of the detached map. */
	protected void fillGlyphs()
	{
	}

	public MapSchematic getMapSchematic()
	{
		return _schematic;
	}

	@Override
	public MapPanel getMapPanel()
	{
		return _schematic.getMapPanel();
	}

	@Override
	public JComponent getAccessoryPanel()
	{
		return _accessoryPanel;
	}

	/** Shows a panel beside the map; position 2 puts it on the left, otherwise on the right. */
	public void addAccessoryPanel(JComponent panel, int position)
	{
		_accessoryPanel = panel;
		getContentPane().removeAll();
		JSplitPane split = position == 2
			? new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, getMapPanel())
			: new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getMapPanel(), panel);
		getContentPane().add(split, BorderLayout.CENTER);
		revalidate();
		// the panel shows its times in the display time zone, as the main window's do
		ServiceLookup.getTimeZoneDisplayService().setTimeZone(ServiceLookup.getTimeZoneDisplayService().getTimeZone());
	}

	/** Closes the window and hands the map back to its schematic. */
	public void windowClosingAction()
	{
		reattachAction();
	}

	public void reattachAction()
	{
		setVisible(false);
		dispose();
		_schematic.reAddMapPanel();
	}

	/** Closes the glyphs of the map shown in this window. */
	public void closeGlyphs()
	{
		_schematic.closeGlyphs();
	}
}
