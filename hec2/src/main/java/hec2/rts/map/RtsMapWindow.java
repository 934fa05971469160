package hec2.rts.map;

import com.rma.client.MapWindow;

import hec.map.MapObjectInterface;

import hec2.rts.ui.RtsTabType;

/**
 * A map window of one of the main window's tabs: a map docked in the desktop
 * ({@link RtsMapSchematic}) or detached into its own frame.
 */
public interface RtsMapWindow extends MapWindow
{
   /** @return the tab this map belongs to */
   RtsTabType getMapType();

   boolean addManagerMap(MapObjectInterface map);

   void toFront();

   /** @return the title without the map number */
   String getBaseTitle();

   void setTitle(String title);

   void paintMap();
}
