/*
 * Builds a project tree node whose content list gets one extra entry for a Watershed project. That
 * entry shows the watershed's time zone display name and follows the entries the base node
 * supplies.
 */
package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ProjectTreeNode;

import hec2.rts.model.Watershed;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

//begin RtsProjectNode
class RtsProjectNode extends ProjectTreeNode {
   //begin RtsProjectNode constructor
   RtsProjectNode(RtsProjectTreeModel rtsProjectTreeModel, Project project, MutableTreeNode parent) {
      super(project, parent);
   }
   //end RtsProjectNode constructor

   //begin getContentNodes
   public List<ContentTreeNode> getContentNodes() {
      List nodes = super.getContentNodes();
      Project project = getProject();

      // Only a Watershed project adds the time zone line; any other project gets the base list
      // unchanged.
      if (project instanceof Watershed) {
         Watershed watershed = (Watershed) project;
         nodes.add(new DefaultContentNode("Timezone: " + watershed.getTimeZone().getDisplayName()));
      }
      return nodes;
   }
   //end getContentNodes

}
//end RtsProjectNode
