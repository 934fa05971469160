// Stand-in for the host framework's map windows list: a window listing the open map windows.
package com.rma.editors;

import com.rma.client.MapSchematic;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the map windows; a double click brings a map window to the front. The list follows the
 * map windows as they open, close and activate (MapTab).
 */
public class MapsDialog extends JFrame
{
	private final MapTab _mapTab = new MapTab();

	public MapsDialog(List mapSchematics)
	{
		super("Maps");
		if (mapSchematics != null)
		{
			for (Object o : mapSchematics)
			{
				if (o instanceof MapSchematic)
				{
					_mapTab.mapOpened((MapSchematic) o);
				}
			}
		}
		getContentPane().add(_mapTab, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(300, 400);
	}

	public MapTab getMapTab()
	{
		return _mapTab;
	}

	/** The list of map windows. */
	public static class MapTab extends JPanel
	{
		private final DefaultListModel<MapSchematic> _model = new DefaultListModel<>();
		private final JList<MapSchematic> _list = new JList<>(_model);

		public MapTab()
		{
			super(new BorderLayout());
			add(new JScrollPane(_list), BorderLayout.CENTER);
			_list.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					MapSchematic map = _list.getSelectedValue();
					if (e.getClickCount() == 2 && map != null)
					{
						map.toFront();
						try
						{
							map.setSelected(true);
						}
						catch (PropertyVetoException ex)
						{
							// the map window refused the focus
						}
					}
				}
			});
		}

		public void mapOpened(MapSchematic map)
		{
			if (map != null && !_model.contains(map))
			{
				_model.addElement(map);
			}
		}

		public void mapClosed(MapSchematic map)
		{
			_model.removeElement(map);
		}

		public void mapActivated(MapSchematic map)
		{
			mapOpened(map);
			_list.setSelectedValue(map, true);
		}

		public List<MapSchematic> getMaps()
		{
			return java.util.Collections.list(_model.elements());
		}
	}
}
