// Stand-in for the reservoir model program's popup menu handler of the simulation mode: plots the
// selected elements and tells listeners when the plot types change.
package hec.rss.client;

import hec.event.PlotTypeChangedEvent;
import hec.event.PlotTypeListener;
import hec.heclib.util.HecTime;
import hec.rss.model.Element;
import hec.rss.model.RssRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.EventListenerList;

public class RSimPopupMenuHandler
{
	private final EventListenerList _listeners = new EventListenerList();
	private Element[] _selected = new Element[0];
	private List<RssRun> _runs = new ArrayList<>();

	public void addPlotTypeListener(PlotTypeListener l)
	{
		_listeners.add(PlotTypeListener.class, l);
	}

	public void firePlotTypesChanged(PlotTypeChangedEvent e)
	{
		for (PlotTypeListener l : _listeners.getListeners(PlotTypeListener.class))
		{
			l.plotTypesChanged(e);
		}
	}

	public void setSelectedElements(Element[] elements)
	{
		_selected = elements == null ? new Element[0] : elements;
	}

	public void setRuns(List<RssRun> runs)
	{
		_runs = runs;
	}

	/** Plots the selected elements for the runs under the plot's title. */
	public PlotDialog plotElements(String plotFile, String title)
	{
		PlotDialog d = new PlotDialog(null, title, _runs, Arrays.asList(_selected));
		d.setVisible(true);
		return d;
	}

	/** Plots an element's records of the runs (the time window and GMT offset are the records' own). */
	public static PlotDialog plotElement(Element element, String plotType, List<RssRun> runs, HecTime lookback,
			HecTime start, HecTime end, int gmtOffset, Object options, List<Element> selected)
	{
		List<Element> elements = selected == null || selected.isEmpty() ? Arrays.asList(element) : selected;
		String title = (plotType == null || plotType.isEmpty() ? "Plot" : plotType) + " - " + element.getName();
		PlotDialog d = new PlotDialog(null, title, runs, elements);
		d.setVisible(true);
		return d;
	}
}
