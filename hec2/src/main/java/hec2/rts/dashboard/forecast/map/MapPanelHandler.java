/*
 * Builds a dashboard map panel that mirrors the main browser frame's map. It makes a new schematic
 * and rebuilds each foreground, background and manager glyph for the new panel from the browser
 * panel's map objects, then wires up mouse tools and the icon mode. After every completed paint,
 * the visible extents are written into the extents property. setProperties and rebuild push the
 * stored extents back onto the panel. createComponent must run before setProperties, refresh or
 * rebuild, since those use the schematic it creates.
 */
package hec2.rts.dashboard.forecast.map;

import com.rma.client.MapSchematic;
import com.rma.map.MapToolsGlyph;
import com.rma.model.Project;
import com.rma.util.lookup.DefaultLookupProvider;

import hec.appInterface.AppDaddy;
import hec.dashboard.iface.ComponentType;
import hec.dashboard.iface.DashboardComponentHandler;
import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.iconlocationset.mode.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.WorldRect;
import hec.map.appInterface.MapWorkspace;
import hec.map.event.PaintCompleteEvent;
import hec.map.event.PaintCompleteListener;
import hec.map.osm.OsmMapObject;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;

import client.RTS;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;

public class MapPanelHandler implements DashboardComponentHandler<Component>
{
	private static final Logger LOGGER = Logger.getLogger(MapPanelHandler.class.getName());

	/**
	 * Starts with defaults; setProperties replaces it, and paint events keep its extents entry
	 * current.
	 */
	private MapPanelProperties properties = new MapPanelProperties();
	private MapSchematic schematic;

	private MapPanel mapPanel;

	@Override
	public Component createComponent()
	{
		// The schematic key is the forecast tab title with "Dashboard" appended; for example,
		// "Forecast" becomes "ForecastDashboard".
		String key = getDashboardTitle();
		schematic = new RtsMapSchematic(key, RtsTabType.FORECAST, false);
		schematic.removeAllMaps();
		// mapPanel must be set before the glyph lists are built, because newGlyph creates each
		// glyph for this panel.
		mapPanel = schematic.getMapPanel();
		addPaintListener();


		List<MapGlyph> browserGlyphs = getBrowserGlyphs();
		List<MapGlyph> backgroundGlyphs = getBackgroundGlyphs();
		List<MapGlyph> managerGlyphs = getManagerGlyphs();

		List<MapGlyph> allGlyphs = new ArrayList<>();
		allGlyphs.addAll(browserGlyphs);
		allGlyphs.addAll(backgroundGlyphs);
		allGlyphs.addAll(managerGlyphs);

		// Glyphs that provide map tools get their mouse handlers registered on this schematic.
		for (MapGlyph glyph : allGlyphs)
		{
			if (glyph instanceof MapToolsGlyph)
			{
				((MapToolsGlyph) glyph).addMapMouseHandlers(schematic);
			}
		}

		mapPanel.setGlyphList(browserGlyphs);
		mapPanel.setBackgroundGlyphList(backgroundGlyphs);
		mapPanel.setManagerGlyphList(managerGlyphs);

		Mode mode = (Mode) DefaultLookupProvider.getDefault().getLookup().lookup(Mode.class);
		// The icon glyph, if the browser map had one, takes the Mode found in the default lookup.
		IconGlyph iconGlyph = (IconGlyph) mapPanel.findGlyphOfClass(IconGlyph.class.getName());
		if (iconGlyph != null)
		{
			iconGlyph.setMode(mode);
		}

		mapPanel.updateExtents();

		return mapPanel;
	}

	private List<MapGlyph> getBrowserGlyphs()
	{
		java.util.List<MapGlyph> browserGlyphs = RTS.getBrowserFrame().getMapPanel().glyphList();
		return recreateGlyphs(browserGlyphs);
	}

	private List<MapGlyph> getBackgroundGlyphs()
	{
		java.util.List<MapGlyph> browserGlyphs = RTS.getBrowserFrame().getMapPanel().backGroundGlyphList();
		return recreateGlyphs(browserGlyphs);
	}

	private List<MapGlyph> getManagerGlyphs()
	{
		java.util.List<MapGlyph> browserGlyphs = RTS.getBrowserFrame().getMapPanel().managerGlyphList();
		return recreateGlyphs(browserGlyphs);
	}

	/**
	 * Each glyph is reduced to its map object, and a new glyph is made from that object for this
	 * panel; the list order is kept.
	 */
	private List<MapGlyph> recreateGlyphs(List<MapGlyph> glyphs)
	{
		return glyphs.stream()
				.map(MapPanelHandler::toMapObject)
				.map(this::newGlyph)
				.collect(Collectors.toList());
	}

	private MapGlyph newGlyph(MapObjectInterface mapObject)
	{
		return MapGlyphFactory.newMapGlyph(mapPanel, mapObject);
	}

	private static MapObjectInterface toMapObject(MapGlyph mapGlyph)
	{
		return mapGlyph.getMap();
	}

	private void addPaintListener()
	{
		mapPanel.addPaintCompleteListener(new PaintCompleteListener()
		{
			@Override
			public void paintComplete(PaintCompleteEvent e)
			{
				onPaintComplete(e);
			}
		});
		mapPanel.setBorder(BorderFactory.createEmptyBorder());
	}

	private void addDefaultMaps()
	{
		schematic.addMaps(Project.getCurrentProject().getDefaultMaps());
	}

	private void addIconLocationMap()
	{
		List<IconLocationSet> iconLocationSets = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		if (!iconLocationSets.isEmpty())
		{
			IconLocationSet iconLocationSet = iconLocationSets.get(0);

			Mode mode = (Mode) DefaultLookupProvider.getDefault().getLookup().lookup(Mode.class);

			schematic.addManagerMap(iconLocationSet);
			IconGlyph iconGlyph = (IconGlyph) schematic.getMapPanel().findGlyphForMapObject(iconLocationSet);
			if (iconGlyph != null)
			{
				iconGlyph.setMode(mode);
			}
		}


		mapPanel.updateExtents();
	}

	private void addOsmBackground()
	{
		//Add osm map
		GoogleStreetMapTileSource source = new GoogleStreetMapTileSource();
		new ArrayList<>(Project.getCurrentProject().getMaps());

		OsmMapObject osmMap = new OsmMapObject();

		schematic.addManagerMap(osmMap);

		try
		{
			osmMap.setTileSource(source);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private void onPaintComplete(PaintCompleteEvent e)
	{
		MapPanel panel = e.getSource();
		panel.getExtents();
		WorldRect currentExtent = panel.getCurrentExtents();

		// Stores a new property value on each paint, so zooming or panning in the panel is what
		// changes the saved extents.
		properties.setProperty(properties.getExtentsPropertyKey(), new ExtentsPropertyValue(currentExtent));
	}

	private String getDashboardTitle()
	{
		ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
		return forecastTab.getTabTitle() + "Dashboard";
	}

	@Override
	public ComponentType getComponentType()
	{
		return new MapPanelComponentType();
	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}

	@Override
	public void setProperties(Properties properties)
	{
		// The cast requires a MapPanelProperties; the new extents are applied to the map at once.
		this.properties = (MapPanelProperties) properties;
		applyExtents();
	}

	@Override
	public void saveProperties()
	{

	}

	private void applyExtents()
	{
		PropertyKey extentsKey = properties.getExtentsPropertyKey();
		WorldRect extents = (WorldRect) properties.getPropertyValue(extentsKey).getValue();

		MapWorkspace workspace = (MapWorkspace) AppDaddy.getWorkspace();
		boolean isGrow = workspace.getGrowToExtents();
		// Grow-to-extents is switched off while the extents are forced, then restored to its
		// earlier setting.
		workspace.setGrowToExtents(false);

		// The stored extents become both the visible and the maximum extents of the panel.
		schematic.getMapPanel().setExtents(extents, true);
		schematic.getMapPanel().setMaxExtents(extents);
		schematic.getMapPanel().updateExtents();
		schematic.getMapPanel().paintMap();

		schematic.revalidate();
		schematic.repaint();
		workspace.setGrowToExtents(isGrow);
	}

	@Override
	public void refresh()
	{
		// Only repaints; glyphs and extents are left as they are.
		schematic.repaint();
	}

	@Override
	public void rebuild()
	{
		// Rebuilding re-applies the current properties, including their extents, to the existing
		// map.
		setProperties(properties);
	}
}
