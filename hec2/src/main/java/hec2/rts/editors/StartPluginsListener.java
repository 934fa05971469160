/*
 * Forwards each action event to the plugin info page's startPluginsAction, ignoring the event
 * itself.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartPluginsListener implements ActionListener {

   final PluginInfoPage page;
   StartPluginsListener(PluginInfoPage page) {
      this.page = page;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      page.startPluginsAction();
   }
}
