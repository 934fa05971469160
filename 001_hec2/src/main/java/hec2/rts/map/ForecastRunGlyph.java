package hec2.rts.map;

import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Map layer of a forecast run (or of one model alternative): it draws the map elements of the
 * run's model alternatives, as their plug-ins give them, at their reference points; the
 * selected elements are drawn highlighted.
 */
public class ForecastRunGlyph extends AbstractAlternativeGlyph
{
	private static final int SIZE = 8;

	static
	{
		MapGlyphFactory.addMapping(ForecastRun.class.getName(), ForecastRunGlyph.class.getName());
		LayerSelectionFactory.addMapping(ForecastRunGlyph.class.getName(), ManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(ForecastRunDrawingAttributeSet.NAME, ForecastRunDrawingAttributeSet.class.getName());
	}

	private List<GraphicElement> _elements;
	private final List<GraphicElement> _selection = new ArrayList<GraphicElement>();
	/** Which alternatives of the run are shown ("item:alternative" keys). */
	private final ForecastRunDrawingAttributeSet _attributeSet = new ForecastRunDrawingAttributeSet();

	public ForecastRunGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
		_attributeSet.setGlyph(this);
	}

	public ForecastRunDrawingAttributeSet getAttributeSet()
	{
		return _attributeSet;
	}

	/** Whether the alternative is switched on in the drawing attributes (on unless set off). */
	private boolean isShown(ForecastRun run, ModelAlternative alt)
	{
		ProgramOrderItem item = run.getProgramOrderItemFor(alt);
		Object shown = item == null ? null : _attributeSet.getAttribute(item.getName() + ":" + alt.toString());
		return !Boolean.FALSE.equals(shown);
	}

	/** The elements drawn: those of the run's alternatives, read once until cleared. */
	public List<GraphicElement> getGraphicElements()
	{
		if (_elements == null)
		{
			List<GraphicElement> elements = new ArrayList<GraphicElement>();
			if (_map instanceof AbstractModelAlternativeManager)
			{
				elements.addAll(((AbstractModelAlternativeManager) _map).getGraphicElements());
			}
			else if (_map instanceof ForecastRun)
			{
				List<ModelAlternative> alts = ((ForecastRun) _map).getModelAlternatives();
				for (int i = 0; alts != null && i < alts.size(); i++)
				{
					ModelAlternative alt = alts.get(i);
					if (alt == null || !isShown((ForecastRun) _map, alt))
					{
						continue;
					}
					Object plugin = RtsPluginManager.getPlugin(alt.getProgram());
					if (plugin instanceof DisplayablePlugin)
					{
						List<GraphicElement> list = ((DisplayablePlugin) plugin).getGraphicElements(alt);
						if (list != null)
						{
							elements.addAll(list);
						}
					}
				}
			}
			_elements = elements;
		}
		return _elements;
	}

	/** Forgets the elements, so they are read again from the plug-ins on the next paint. */
	public void clearGraphicElements()
	{
		_elements = null;
		_selection.clear();
		setRepaintNeeded(true);
	}

	@Override
	public void clearSelection()
	{
		super.clearSelection();
		_selection.clear();
		setRepaintNeeded(true);
	}

	public void addToSelection(GraphicElement element)
	{
		if (element != null && !_selection.contains(element))
		{
			_selection.add(element);
			setRepaintNeeded(true);
		}
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	public List<GraphicElement> getSelection()
	{
		return _selection;
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		super.draw(g, scale);
		if (!isShown())
		{
			return;
		}
		for (GraphicElement element : getGraphicElements())
		{
			WorldPt pt = element.getReferencePt();
			if (pt == null)
			{
				continue;
			}
			boolean selected = _selection.contains(element);
			g.setColor(selected ? Color.yellow : getColor());
			drawPoint(g, scale, pt, selected ? SIZE + 4 : SIZE);
			LocalPt lp = scale.wp2lp(pt);
			g.setColor(Color.black);
			g.drawString(element.getName() == null ? "" : element.getName(), lp.x + SIZE, lp.y - SIZE / 2);
		}
		setRepaintNeeded(false);
	}
}
