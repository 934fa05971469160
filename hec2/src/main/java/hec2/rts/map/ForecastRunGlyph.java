/*
 * Draws a forecast run, or a model alternative manager, as a map layer. It reads the graphic
 * elements once and caches them, and sorts each one as a region, a line or a point. Painting,
 * hit-testing and extents all use that same sorting. A run's elements come from the plug-in of
 * each alternative left switched on in the attribute set. Mouse presses and releases on the
 * viewport go to popup, which hit-tests with getElementsAt, points output actions at the run and
 * opens the menu. The selection is kept apart from the cache and is drawn in yellow.
 */
package hec2.rts.map;

import hec.lang.NamedType;
import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.DivertedOutletElement;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Map layer of a forecast run (or of one model alternative): it draws the map elements of the
 * run's model alternatives, as their plug-ins give them, each by its shape (region, line or
 * point); the selected elements are drawn highlighted. A right-click on elements shows their
 * menu of editors, plots and reports.
 */
public class ForecastRunGlyph extends AbstractAlternativeGlyph
{
	/**
	 * Pixel size: the half-width of a point's hit box, the drawn point size, and, halved to 4 by
	 * integer division, the hit tolerance for lines.
	 */
	private static final int SIZE = 8;

	/**
	 * Runs once when the class loads, so the factories can only map a ForecastRun to this glyph
	 * after that.
	 */
	static
	{
		MapGlyphFactory.addMapping(ForecastRun.class.getName(), ForecastRunGlyph.class.getName());
		LayerSelectionFactory.addMapping(ForecastRunGlyph.class.getName(), ManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(ForecastRunDrawingAttributeSet.NAME, ForecastRunDrawingAttributeSet.class.getName());
	}

	/**
	 * Null until getGraphicElements fills it. Setting it back to null forces a reread from the
	 * plug-ins.
	 */
	private List<GraphicElement> _elements;
	/**
	 * Cleared together with the cache, since elements read again may be new instances that
	 * contains would not match.
	 */
	private final List<GraphicElement> _selection = new ArrayList<GraphicElement>();
	/** Which alternatives of the run are shown ("item:alternative" keys). */
	private final ForecastRunDrawingAttributeSet _attributeSet = new ForecastRunDrawingAttributeSet();

	/**
	 * Both press and release are forwarded because which one is the popup trigger depends on the
	 * platform.
	 */
	private final MouseAdapter _mouse = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			popup(e);
		}
	};

	public ForecastRunGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
		_attributeSet.setGlyph(this);
		if (mapPanel != null)
		{
			// The same adapter instance is removed in close, so a closed glyph stops opening
			// menus.
			mapPanel.viewport().addMouseListener(_mouse);
		}
	}

	@Override
	public void close()
	{
		super.close();
		if (_mapPanel != null)
		{
			_mapPanel.viewport().removeMouseListener(_mouse);
		}
	}

	/**
	 * On a right-click over elements, shows their menu; their outputs read this run of the open
	 * forecast.
	 */
	private void popup(MouseEvent e)
	{
		// Hit-testing happens only for a popup trigger while the layer is shown. Otherwise hit
		// stays null and nothing happens.
		List<GraphicElement> hit = e.isPopupTrigger() && isShown() ? getElementsAt(e.getX(), e.getY()) : null;
		if (hit != null && !hit.isEmpty())
		{
			for (GraphicElement element : hit)
			{
				for (OutputElement output : element.getOutputActions())
				{
					// Only a ForecastRun map rebinds outputs. For a manager map the actions are
					// left as they are.
					if (output instanceof OutputElementImpl && _map instanceof ForecastRun)
					{
						((OutputElementImpl) output).setForecastRun((ForecastRun) _map);
					}
				}
			}
			new RtsOutputMouseHandler(_mapPanel).objectPopupMenu(hit.toArray(new NamedType[0]), new LocalPt(e.getX(), e.getY()));
		}
	}

	public ForecastRunDrawingAttributeSet getAttributeSet()
	{
		return _attributeSet;
	}

	/** Whether the alternative is switched on in the drawing attributes (on unless set off). */
	private boolean isShown(ForecastRun run, ModelAlternative alt)
	{
		ProgramOrderItem item = run.getProgramOrderItemFor(alt);
		// The key joins the item and the alternative, so item "Pre" with alternative "A1" looks up
		// "Pre:A1". Without a program order item the lookup is skipped.
		Object shown = item == null ? null : _attributeSet.getAttribute(item.getName() + ":" + alt.toString());
		// Only an explicit Boolean.FALSE hides the alternative. A missing or other value shows it.
		return !Boolean.FALSE.equals(shown);
	}

	/** The elements drawn: those of the run's alternatives, read once until cleared. */
	public List<GraphicElement> getGraphicElements()
	{
		// An empty result is cached as well, so the plug-ins are not asked again until
		// clearGraphicElements.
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
					// Alternatives whose plug-in is not a DisplayablePlugin add no elements.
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
		// The selection is dropped with the cache because the old elements will no longer be
		// drawn.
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
		// A null or already-selected element changes nothing, but the map is still repainted when
		// a panel exists.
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

	/** The line an element is drawn along: a reach's, cross section's or diversion's. */
	private static WorldLine lineOf(GraphicElement e)
	{
		// Any other element type has no line and gives null.
		return e instanceof ReachElement ? ((ReachElement) e).getLine()
			: e instanceof XSectionElement ? ((XSectionElement) e).getLine()
			: e instanceof DiversionElement ? ((DiversionElement) e).getLine()
			: e instanceof DivertedOutletElement ? ((DivertedOutletElement) e).getLine() : null;
	}

	/** The point an element is drawn at: a junction's or icon's, else, with no line or region, its reference point. */
	private static WorldPt pointOf(GraphicElement e)
	{
		WorldPt pt = e instanceof JunctionElement ? ((JunctionElement) e).getPoint()
			: e instanceof IconElement ? ((IconElement) e).getPoint() : null;
		WorldLine line = lineOf(e);
		// A fallback reference point is used only when the element has neither a non-empty line
		// nor a region. For example, a reach with an empty line is drawn at its reference point,
		// but a reach with vertices is not.
		return pt != null ? pt : (line == null || line.pts.isEmpty()) && regionOf(e) == null ? e.getReferencePt() : null;
	}

	private static WorldRegion regionOf(GraphicElement e)
	{
		WorldRegion region = e instanceof PolygonElement ? ((PolygonElement) e).getRegion() : null;
		// An empty region counts as none, so draw can safely read its first vertex.
		return region != null && !region.pts.isEmpty() ? region : null;
	}

	/** The extent of the elements, so that the map shows them. */
	@Override
	public WorldRect getExtents()
	{
		WorldRect r = new WorldRect();
		for (GraphicElement element : getGraphicElements())
		{
			WorldRegion region = regionOf(element);
			WorldLine line = lineOf(element);
			WorldPt pt = pointOf(element);
			r.grow(region == null ? null : region.getExtents());
			r.grow(line == null ? null : line.getExtents());
			if (pt != null)
			{
				r.grow(pt);
			}
		}
		// If no element gives any geometry, the superclass extent is used.
		return r.isEmpty() ? super.getExtents() : r;
	}

	/** The elements drawn under the point of the map: inside a region, on a line or at a point. */
	public List<GraphicElement> getElementsAt(int x, int y)
	{
		// Needs a map panel. The glyph is built without mouse handling when the panel is null.
		MapScale scale = _mapPanel.scale();
		List<GraphicElement> hit = new ArrayList<GraphicElement>();
		for (GraphicElement element : getGraphicElements())
		{
			Polygon region = new Polygon();
			WorldRegion area = regionOf(element);
			for (WorldPt p : area == null ? new ArrayList<WorldPt>() : area.pts)
			{
				LocalPt lp = scale.wp2lp(p);
				region.addPoint(lp.x, lp.y);
			}
			// A region needs at least three screen points to enclose the click.
			boolean at = region.npoints > 2 && region.contains(x, y);
			WorldLine line = lineOf(element);
			for (int i = 1; line != null && i < line.pts.size(); i++)
			{
				LocalPt a = scale.wp2lp(line.pts.get(i - 1));
				LocalPt b = scale.wp2lp(line.pts.get(i));
				// A click within 4 pixels of any segment counts as a hit.
				at |= Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) <= SIZE / 2;
			}
			WorldPt pt = pointOf(element);
			LocalPt lp = pt == null ? null : scale.wp2lp(pt);
			// A square box of plus or minus SIZE pixels: a point at (100,50) catches clicks with x
			// from 92 to 108 and y from 42 to 58.
			at |= lp != null && Math.abs(lp.x - x) <= SIZE && Math.abs(lp.y - y) <= SIZE;
			if (at)
			{
				hit.add(element);
			}
		}
		return hit;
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
			boolean selected = _selection.contains(element);
			Color color = selected ? Color.yellow : getColor();
			LocalPt label = null;
			WorldRegion region = regionOf(element);
			if (region != null)
			{
				// This cast holds because regionOf returns non-null only for a PolygonElement.
				PolygonElement polygon = (PolygonElement) element;
				if (polygon.getFillColor() != null)
				{
					g.setColor(polygon.getFillColor());
					drawRegion(g, scale, region, true);
				}
				// Selection overrides the outline color but leaves the fill color unchanged.
				g.setColor(selected || polygon.getOutlineColor() == null ? color : polygon.getOutlineColor());
				drawRegion(g, scale, region, false);
				// The label anchor is overwritten in the order region, line, point, so the last
				// shape found wins.
				label = scale.wp2lp(region.pts.get(0));
			}
			WorldLine line = lineOf(element);
			if (line != null && !line.pts.isEmpty())
			{
				g.setColor(color);
				drawLine(g, scale, line);
				// Uses the middle vertex; a five-point line anchors at index 2.
				label = scale.wp2lp(line.pts.get(line.pts.size() / 2));
			}
			WorldPt pt = pointOf(element);
			if (pt != null)
			{
				label = scale.wp2lp(pt);
				g.setColor(color);
				// A selected point is drawn at 12 pixels instead of 8.
				drawPoint(g, scale, pt, selected ? SIZE + 4 : SIZE);
				if (element instanceof JunctionElement && ((JunctionElement) element).hasHalo())
				{
					// Halo and square share a 16-pixel box centered on the point, in the current
					// color.
					g.drawOval(label.x - SIZE, label.y - SIZE, 2 * SIZE, 2 * SIZE);
				}
				if (element instanceof JunctionElement && ((JunctionElement) element).hasSquare())
				{
					g.drawRect(label.x - SIZE, label.y - SIZE, 2 * SIZE, 2 * SIZE);
				}
			}
			if (label != null)
			{
				g.setColor(Color.black);
				// The name is offset 8 pixels right and 4 up; a null name draws an empty string.
				g.drawString(element.getName() == null ? "" : element.getName(), label.x + SIZE, label.y - SIZE / 2);
			}
		}
		// Reached only after a full paint; the early return above leaves the repaint flag
		// unchanged.
		setRepaintNeeded(false);
	}
}
