/*
 * Forwards each action event to the plugin info page's viewLogFileAction, ignoring the event
 * itself.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewLogListener implements ActionListener {

   final PluginInfoPage page;
   ViewLogListener(PluginInfoPage page) {
      this.page = page;
   }
   
   public void actionPerformed(ActionEvent actionevent) {
      page.viewLogFileAction();
   }
}
