/*
 * Forwards each action event to the plugin info page's loadProjectsAction, ignoring the event
 * itself.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadProjectsListener implements ActionListener {

   final PluginInfoPage page;
   LoadProjectsListener(PluginInfoPage page){
      this.page = page;
   }
   
   public void actionPerformed(ActionEvent event) {
      page.loadProjectsAction();
   }
}
