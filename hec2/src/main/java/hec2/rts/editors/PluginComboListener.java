/*
 * Calls the key panel's pluginComboAction only on selection events, skipping the deselection a
 * combo also fires, so each change triggers it once.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PluginComboListener implements ItemListener {

   final ModelAltKeyPanel panel;
   PluginComboListener(ModelAltKeyPanel panel) {
      this.panel = panel;
   }
   
   public void itemStateChanged(ItemEvent itemevent)
   {
      if(itemevent.getStateChange() == ItemEvent.DESELECTED)
         return;
      else
         panel.pluginComboAction();
   }
}
