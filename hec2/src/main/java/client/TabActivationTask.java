package client;

import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec2.rts.client.RtsFrame;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.util.List;

/**
 * Activates the map for the current tab.
 */
public class TabActivationTask implements Runnable {
   final RtsFrame frame;

   public TabActivationTask(RtsFrame frame) {
      this.frame = frame;
   }

   public void run() {
      // don't do anything if loading a desktop
      if(!frame.isLoadingState()) {
         // handle opening a map as a tab
         List mapSchematics = frame.getDesktop().getMapSchematicList();
         Component comp = frame.getTabbedPane().getSelectedComponent();
         String schematicTitle = null;
         RtsTabType tabType = null;
         // Tabs are matched by identity. Any tab other than these four returns early, without
         // modeOpening.
         if(comp == RtsFrame.getDataAcqTab(frame)) {
            tabType = RtsTabType.DATA_ACQ;
            schematicTitle = RtsFrame.getDataAcqTab(frame).getTabTitle();
         }
         else if(comp == RtsFrame.getDataVisTab(frame)) {
            tabType = RtsTabType.DATA_VIS;
            schematicTitle = RtsFrame.getDataVisTab(frame).getTabTitle();
         }
         else if(comp == RtsFrame.getForecastTab(frame)) {
            tabType = RtsTabType.FORECAST;
            schematicTitle = RtsFrame.getForecastTab(frame).getTabTitle();
         }
         else if(comp != frame.getProjectTab()) {
            // other tabs don't affect the map
            return;
         }
         else {
            // project tab
            tabType = RtsTabType.WATERSHED;
            schematicTitle = frame.getProjectTab().getName();
         }
         // look for an existing map schematic for this tab and make it
         // active, otherwise create one.
         boolean found = false;
         // With no project, no schematic is activated or created, but the tab is still told it is
         // opening.
         if(!Project.getCurrentProject().isNoProject()) {

            for(int idx = 0; idx < mapSchematics.size(); ++idx) {
               MapSchematic rschem = (MapSchematic)mapSchematics.get(idx);
               // The first schematic of the matching type wins, and only that one is activated.
               if(rschem instanceof RtsMapSchematic && tabType == ((RtsMapSchematic)rschem).getMapType()) {
                  ((MapSchematic)mapSchematics.get(idx)).activate();
                  found = true;
                  break;
               }
            }

            if(!found) {
               frame.createMapSchematic(schematicTitle);
            }
         }
         // notify the tab that it is opening
         RtsTab rtsTab = (RtsTab)comp;
         rtsTab.modeOpening();
      }
   }
}
