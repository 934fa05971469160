// Stand-in for the host framework's relay of animation dates to map layers: passes each date on
// to its listeners and repaints the map it updates.
package com.rma.map;

import com.rma.animation.event.DateProgressListener;

import hec.heclib.util.HecTime;
import hec.map.MapPanel;

import java.util.ArrayList;
import java.util.List;

public class d implements DateProgressListener
{
	private final List<DateProgressListener> _listeners = new ArrayList<>();
	private MapPanel _updateObject;

	public void addDateProgressListener(DateProgressListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public void removeDateProgressListener(DateProgressListener listener)
	{
		_listeners.remove(listener);
	}

	/** The map repainted after each date. */
	public void setUpdateObject(MapPanel panel)
	{
		_updateObject = panel;
	}

	@Override
	public void dateChanged(HecTime date, int index)
	{
		for (DateProgressListener l : new ArrayList<>(_listeners))
		{
			l.dateChanged(date, index);
		}
		if (_updateObject != null)
		{
			_updateObject.paintMap();
		}
	}

	@Override
	public void selectorWindowClosed()
	{
		for (DateProgressListener l : new ArrayList<>(_listeners))
		{
			l.selectorWindowClosed();
		}
	}
}
