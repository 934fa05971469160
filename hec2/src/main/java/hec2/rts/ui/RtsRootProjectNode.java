/*
 * Root node of the project tree. Like the ordinary project node, it appends a time zone line to
 * the base content list when its project is a Watershed.
 */
package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ProjectTreeNode;

import hec2.rts.model.Watershed;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

//begin RtsRootProjectNode
class RtsRootProjectNode extends ProjectTreeNode {
   //begin RtsRootProjectNode constructor
   RtsRootProjectNode(RtsProjectTree rtsProjectTree, Project project, MutableTreeNode parent) {
      super(project, parent);
   }
   //end RtsRootProjectNode constructor

   //begin getContentNodes
   public List<ContentTreeNode> getContentNodes() {
      List nodes = super.getContentNodes();
      Project project = getProject();

      if (project instanceof Watershed) {
         Watershed watershed = (Watershed) project;
         // The entry is the fixed prefix plus the zone's display name, so a zone displayed as
         // Central Standard Time gives "Timezone: Central Standard Time".
         nodes.add(new DefaultContentNode("Timezone: " + watershed.getTimeZone().getDisplayName()));
      }
      return nodes;
   }
   //end getContentNodes

}
//end RtsRootProjectNode
