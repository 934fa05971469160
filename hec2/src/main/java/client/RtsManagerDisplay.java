/*
 * Shows a model manager on a map. displayManager sends the request to displayManagerRts when the
 * top window is a map window, and to the default display otherwise. displayManagerRts chooses the
 * target maps: the active map if it accepts the manager, a fresh schematic if the user agrees to
 * show an already displayed manager again, or maps the user picks. The array overload then redraws
 * each map with the manager and its dependents.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.UiManagerDisplay;
import com.rma.client.I18nLookup;
import com.rma.model.Manager;

import hec.map.MapObjectInterface;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.RmaJFrame;

public class RtsManagerDisplay extends UiManagerDisplay
{

/* (non-Javadoc)
 * @see com.rma.client.UiManagerDisplay#displayManager(com.rma.model.Manager)
 */
  @Override
  public void displayManager(Manager manager)
  {
    // The manager is recorded before either display path runs.
    setManager(manager);
    Window frame = RmaJFrame.getTopWindow();
    if(frame instanceof MapWindow)
    {
      displayManagerRts((MapWindow)frame,manager);
    }
    else
    {
      super.displayManager(manager);
    }
  }

/**
   * display a manager in a map window.
   * @param mw MapWindow to display manager in
   * @param manager Manager to display
   */
  protected void displayManagerRts(MapWindow mw, Manager manager)
  {


	  BrowserFrame browser = Browser.getBrowserFrame();
	  MapSchematic any = browser.getActiveMapWindow();

      MapSchematic[] maps = null;


      // The active map is used only when it accepts the manager together with its dependent
      // managers.
      if(any != null && any.isManagerCompatible(manager,manager.getDependentManagers()) )
      {
        maps = new MapSchematic[] {any};
      }

      if(maps != null && maps[0].containsMapObject((MapObjectInterface)manager))
      {
        int result = JOptionPane.showConfirmDialog(browser,
            I18nLookup.getI18n("ManagerNode.MgrAlreadyDisplayed.Msg").
            format(manager),
            I18nLookup.getI18n("ManagerNode.MgrAlreadyDisplayed.Title").
            getText(),
            JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the dialog, leaves the maps unchanged.
        if(result != JOptionPane.YES_OPTION)
        {
          return;
        }
        else
        {
          // create a brand new map schematic
          maps = new MapSchematic[1];
          maps[0] = browser.createMapSchematic(null);
          maps[0].setShouldSaveLayout(shouldSaveLayout());
        }
      }

      // The user is asked to pick maps only when there is no active map or it rejected the
      // manager; an empty or cancelled choice stops here.
      if(maps == null)
      {
        maps = displaySelectMapDialog();
        if(maps == null || maps.length == 0)
        {
          return;
        }
      }

      displayManager(maps,manager);


  }
  public void displayManager(MapSchematic[] maps, Manager manager)
  {
      if(manager == null)
      {
        return;
      }
      try
      {
        Browser.getBrowserFrame().setWaitCursor();

        List dependents = manager.getDependentManagers();

        for(int i=0; i<maps.length; i++)
        {
          // Glyphs of the manager, and of each dependent that is itself a Manager, are cleaned on
          // this map before anything is added.
          maps[i].cleanGlyphs(manager);

          if(dependents != null)
          {
            for(int j=0; j < dependents.size(); j++)
            {
              Object dep = dependents.get(j);
              if(dep instanceof Manager)
              {
                maps[i].cleanGlyphs((Manager)dep);
              }
            }
          }

          // Dependents are added before the manager itself, and only those that are map objects.
          if(dependents != null)
          {
            for(int j=0; j < dependents.size(); j++)
            {
              Object dep = dependents.get(j);
              if(dep instanceof MapObjectInterface)
              {
                maps[i].addManagerMap((MapObjectInterface)dep,true);
              }
            }
          }

          maps[i].addManagerMap((MapObjectInterface)manager);

          // The glyph list is rebuilt only after all additions, and then the browser's active
          // nodes and the painted map are updated.
          maps[i].getMapPanel().buildGlyphList();
          Browser.getBrowserFrame().updateActiveNodes(maps[i]);
          maps[i].paintMap();
        }

        // Only the last map is activated; displayManagerRts returns before an empty selection can
        // reach this point.
        maps[maps.length-1].activate();

      }
      finally
      {
        // The wait cursor is reset even when a map call throws.
        Browser.getBrowserFrame().setDefaultCursor();
      }

}

}
