package hec2.rts.ui;

import com.rma.model.ManagerContainer;
import com.rma.model.ManagerProxy;

import client.RtsI18n;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.ui.WatershedManagerNode;

public class RtsStudyManagerContainer extends WatershedManagerNode implements ManagerContainer {
   //begin RtsStudyManagerContainer constructor
   public RtsStudyManagerContainer() {
      super(RtsI18n.getI18n("ProjectTree.StudyManagerContainerNode").getText());
   }
   //end RtsStudyManagerContainer constructor

   /**
    * Returns true if the superclass accepts the manager, or if it is a
    * computation point or impact area manager.
    *
    * @param managerProxy the prospective Manager.
    * @return true if this container can hold the manager.
    */
   //begin canHoldManager
   public boolean canHoldManager(ManagerProxy managerProxy) {
      // Anything the watershed node accepts is accepted here too.
      if (super.canHoldManager(managerProxy))
         return true;
      else {
         String className = managerProxy.getClassName();
         // The match is on the exact class name, so subclasses of these two managers are not
         // accepted by this test.
         return
                 className.equals(ComputationPointManager.class.getName())
                         || className.equals(ImpactAreaManager.class.getName());
      }
   }
   //end canHoldManager
}
//end RtsStudyManagerContainer
