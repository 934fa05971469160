/*
 * Icon-location glyph whose Mode follows the RTS tab that shows its map panel, and which picks a
 * default icon type for each module of a dataset name. A static block registers this class's layer
 * selection and the attribute set's factory name once, at class load. Drawing a time-series node
 * passes the schematic's value set to the node. In data visualization or acquisition modes, a node
 * is drawn only when it has an active layer name.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.util.lookup.DefaultLookupProvider;

import hec.iconlocationset.mode.IconModuleNamesProvider;
import hec.iconlocationset.mode.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.map.IconLocationSetAttributeSet;
import hec.iconlocationset.map.IconLocationSetLayerSelection;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.map.LayerSelectionFactory;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.rts.client.RtsFrame;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTabType;
import hec2.rts.ui.iconmode.DataAcqIconMode;
import hec2.rts.ui.iconmode.DataVisIconMode;

import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

/**
 * Icon glyph that takes its mode from the tab showing its map
 * and sets the default icon types of dropped datasets.
 */
public class RtsIconLocationSetGlyph extends IconGlyph
{
  /**
   * Runs once when the class loads, so both factory mappings exist before any instance is made.
   */
  static
  {
    LayerSelectionFactory.addMapping(RtsIconLocationSetGlyph.class.getName(),
                                     IconLocationSetLayerSelection.class.getName());
    ModelDrawingAttributeSetFactory.addMapping("IconLocationSetAttributeSet",
                                               IconLocationSetAttributeSet.class.getName());
  }

  String label = "";
  
  public RtsIconLocationSetGlyph(MapPanel panel, IconLocationSet icon)
  {
    super(panel,icon);
  }
  
  /**
   * Scans the map schematics of every tab type for the one whose panel is this glyph's panel. It
   * then compares that window's map type with the data acquisition, forecast, data visualization
   * and project tabs, in that order, and returns the first matching tab's Mode from its lookup. If
   * no window holds this panel, or no tab matches, the superclass Mode is returned.
   */
  @Override
  public Mode getMode()
  {
    Mode m = super.getMode();
    for (RtsTabType type : RtsTabType.values())
    {
      List<RtsMapSchematic> windows = RtsMapSchematic.findMapWindowForType(type);
      for (RtsMapSchematic w : windows)
      {
        if (w.getMapPanel() == getMapPanel())
        {
          RtsTabType tt = w.getMapType();
          if (((RtsFrame)Browser.getBrowserFrame()).getDataAcqTab().getMapType() == tt)
          {
            return ((RtsFrame)Browser.getBrowserFrame()).getDataAcqTab().getLookup().lookup(Mode.class);
          }
          if (((RtsFrame)Browser.getBrowserFrame()).getForecastTab().getMapType() == tt)
          {
            return ((RtsFrame)Browser.getBrowserFrame()).getForecastTab().getLookup().lookup(Mode.class);
          }
          if (((RtsFrame)Browser.getBrowserFrame()).getDataVisTab().getMapType() == tt)
          {
            return ((RtsFrame)Browser.getBrowserFrame()).getDataVisTab().getLookup().lookup(Mode.class);
          }
          if (((RtsProjectTab)((RtsFrame)Browser.getBrowserFrame()).getProjectTab()).getMapType() == tt)
          {
            return ((RtsProjectTab)((RtsFrame)Browser.getBrowserFrame()).getProjectTab()).getLookup().lookup(Mode.class);
          }
        }
      }
    }
    return m;
  }

  /**
   * Set the default icon types for a dataset name,
   * depending on the Mode of each of its modules.
   * @param name
   */
  public void setDefaultModeForDataSet(TsDataSetName name) 
  {
    List<String> moduleNames = Collections.<String>emptyList();
    IconModuleNamesProvider provider = DefaultLookupProvider.getDefault().getLookup().lookup(IconModuleNamesProvider.class);
    if (provider != null)
    {
      moduleNames = provider.getIconModuleNames(true);
    }
    
    // Only indexes present in both modules and iconTypes are set. A module named like the data
    // acquisition tab's Mode gets QualityColorBar, and one named like the forecast or data
    // visualization tab's Mode gets ThumbnailPlot. Any other module keeps its icon type.
    for (int n = 0; n < name.modules.size(); n++)
    {
      if (name.iconTypes.size() > n)
      {
        if (name.modules.get(n).equals(((Mode)((RtsFrame)Browser.getBrowserFrame()).getDataAcqTab().getLookup().lookup(Mode.class)).getName()))
          name.iconTypes.set(n, indexOfIconType("QualityColorBar"));
        else if (name.modules.get(n).equals(((Mode)((RtsFrame)Browser.getBrowserFrame()).getForecastTab().getLookup().lookup(Mode.class)).getName()))
        {
          name.iconTypes.set(n, indexOfIconType("ThumbnailPlot"));
        }
        else if (name.modules.get(n).equals(((Mode)((RtsFrame)Browser.getBrowserFrame()).getDataVisTab().getLookup().lookup(Mode.class)).getName()))
          name.iconTypes.set(n, indexOfIconType("ThumbnailPlot"));
      }
    }
  }
  
  @Override
  public void drawTSNode(Graphics g, MapScale scale, IconNode icon, boolean showDifference, boolean showTrace, boolean showTable)
  {
    // When the panel's user interface is an RtsMapSchematic, the node takes that schematic's value
    // set before drawing.
    if ((Object)_mapPanel.getUserInterface() instanceof RtsMapSchematic)
      icon.setShowValues(((RtsMapSchematic)(Object)_mapPanel.getUserInterface()).getValueSet());
    List nameList = icon.getDataNameList();
    Mode m = getMode();
    // A node with no data names, no Mode, or a Mode other than the data visualization and
    // acquisition ones always draws. In those two modes, a node with a null or empty active layer
    // name is not drawn at all.
    if (nameList.isEmpty() || m == null || !(m instanceof DataVisIconMode || m instanceof DataAcqIconMode))
    {
      super.drawTSNode(g, scale, icon, showDifference, showTrace, showTable);
    }
    else
    {
      String name = getActiveLayerName(icon);
      if (name == null || name.isEmpty()) return;
      super.drawTSNode(g, scale, icon, showDifference, showTrace, showTable);
    }
  }
  
  /**
   * Get the index of iconType or 0 if it is not found
   * @param iconType
   * @return index of icon type
   */
  private int indexOfIconType(String iconType)
  {
    // The match ignores case, so thumbnailplot finds ThumbnailPlot. An unknown name returns 0, the
    // same as a match on the first type.
    for (int n = 0; n < IconNode.IconTypes.length; n++)
    {
      if (iconType.equalsIgnoreCase(IconNode.IconTypes[n]))
      {
        return n;
      }
    }
    return 0;
  }
}
