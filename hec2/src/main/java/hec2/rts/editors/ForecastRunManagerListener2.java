/*
 * Keeps the forecast run editor panel in step with the project: it adds a run through
 * addForecastRun or removes it through removeProxyRun as managers of the EnsembleForecastRun
 * class, the class getManagerClass reports, are added or deleted.
 */
package hec2.rts.editors;

import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;

import hec2.rts.model.EnsembleForecastRun;

class ForecastRunManagerListener2 implements ProjectManagerListener {

   final ForecastRunEditorPanel panel;
   ForecastRunManagerListener2(ForecastRunEditorPanel panel) {
      this.panel = panel;
   }
   
   public void managerAdded(ManagerProxy managerProxy) {
      panel.addForecastRun(managerProxy);
   }

   public void managerDeleted(ManagerProxy managerProxy) {
      ForecastRunEditorPanel.removeProxyRun(panel, managerProxy);
   }

   public Class getManagerClass() {
      return EnsembleForecastRun.class;
   }
 }
