package hec2.rts.ui;

import com.rma.client.MapSchematic;

import javax.swing.Icon;
import javax.swing.JFrame;

import rma.util.lookup.Lookup;

/**
 * A module tab of the main window (watershed setup, data acquisition, data visualization,
 * forecast). Each tab has its own kind of map and is told when a watershed opens, saves and
 * closes.
 */
public interface RtsTab extends Lookup.Provider
{
   String getTabTitle();

   Icon getTabIcon();

   RtsTabType getMapType();

   MapSchematic createNewMapSchematic(String title);

   /** @return a copy of this tab for a detached map window */
   RtsTab clone();

   RtsTab clone(JFrame parentFrame);

   /** Notification that this tab is being opened for viewing. */
   void modeOpening();

   void watershedOpened();

   void watershedSaving();

   /** @return false to refuse closing the watershed */
   boolean watershedClosing();

   void clearTab();

   String getTimeWindowString();

   boolean[] getValueSet();

   void setValueSet(boolean[] valueSet);
}
