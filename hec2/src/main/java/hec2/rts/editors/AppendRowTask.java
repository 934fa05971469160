/*
 * Runnable that appends a batch of rows to the page's plugin table while the page's forwarding of
 * modified events is switched off.
 */
package hec2.rts.editors;

import java.util.Vector;

class AppendRowTask implements Runnable {

   final Vector rows;
   final PluginInfoLoader context;
   AppendRowTask(PluginInfoLoader context, Vector rows) {
      this.context = context;
      this.rows = rows;
   }
   
         public void run() {
            context.page.setFowardModifiedEvents(false);
            try {
               PluginInfoPage.getPluginTable(context.page).appendRow(rows);
            } finally {
               context.page.setFowardModifiedEvents(true);
            }
         }
}
