/*
 * Map glyph for a configuration. At construction it ties a new StudyDrawingAttributeSet to itself,
 * loads the channel modification, computation point and levee lists, and copies the manager's
 * alignment. The same manager later supplies the selected condition, and map mouse events go to an
 * AlternativeMapHandler built on the window's panel.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;

import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.watershed.client.StudyDrawingAttributeSet;
import hec.watershed.model.Condition;

import hec2.rts.model.ConfigurationMapManager;
import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.client.StudyChannelModDPData;
import hec2.watershed.client.StudyCompPtDPData;
import hec2.watershed.client.StudyDiversionDPData;
import hec2.watershed.client.StudyImpactAreaDPData;
import hec2.watershed.client.StudyLeveeDPData;
import hec2.watershed.client.StudyReservoirDPData;

/**
 * Glyph for displaying configuration data on the map
 */
public class ConfigurationMapGlyph extends AbstractAlternativeGlyph
{

  BrowserFrame browserFrame = Browser.getBrowserFrame();
  WorldPt worldPoint = new WorldPt();
  WorldRect worldBounds = new WorldRect();
  int pointIndex;
  int hitRadius = 5;
  StudyDrawingAttributeSet attributeSet;

  //Data provider instances of the study data classes
  StudyReservoirDPData reservoirData = StudyReservoirDPData.getData();
  StudyDiversionDPData diversionData = StudyDiversionDPData.getData();
  StudyLeveeDPData leveeData = StudyLeveeDPData.getData();
  StudyCompPtDPData compPtData = StudyCompPtDPData.getData();
  StudyChannelModDPData channelModData = StudyChannelModDPData.getData();
  StudyImpactAreaDPData impactAreaData = StudyImpactAreaDPData.getData();
  
  private ConfigurationMapManager configManager;
  transient int cachedState;

  public ConfigurationMapGlyph(MapPanel mapPanel, ConfigurationMapManager config)
  {
    super(mapPanel, config);
    this.configManager = config;
	  // The attribute set is created and linked back to this glyph before the data lists load.
	  attributeSet = new StudyDrawingAttributeSet();
    attributeSet.setGlyph(this);
    loadDataLists();

  }

  /**
   * loads lists of the data classes so they can be displayed on the map,
   * and takes the alignment from the configuration manager.
   */
  private void loadDataLists()
  {
    getChannelModList();
    getCompPtList();
    getLeveeList();
    
    // With no manager, the alignment stays as the superclass left it.
    if (configManager != null)
      _alignment = configManager.getAlignment();
  }

  protected MapMouseHandler getStudyMapMouseHandler(MapWindow mapWindow)
  {
    return new AlternativeMapHandler(mapWindow.getMapPanel());
  }

  public ModelDrawingAttributeSet getAttributeSet()
  {
    return attributeSet;
  }

  /**
   * Get the selected condition that has the current configuration
   */
  public Condition getSelectedCondition()
  {
    // Assumes the glyph was built with a non-null manager.
    return configManager.getCondition();
  }

}
