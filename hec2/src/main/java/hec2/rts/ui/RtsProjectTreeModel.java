/*
 * Tree model that differs from its base only in its node factory: each project node it creates is
 * an RtsProjectNode, which adds a time zone line for watershed projects.
 */
package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ProjectTreeModel;
import com.rma.ui.ProjectTreeNode;

import javax.swing.tree.MutableTreeNode;

//begin RtsProjectTreeModel
class RtsProjectTreeModel extends ProjectTreeModel {
   //begin RtsProjectTreeModel constructor
   RtsProjectTreeModel(RtsProjectTree rtsProjectTree, ProjectTreeNode rootNode) {
      super(rootNode);
   }
   //end RtsProjectTreeModel constructor

   protected ProjectTreeNode createProjectTreeNode(Project project, MutableTreeNode parent) {
      return new RtsProjectNode(this, project, parent);
   }
}
//end RtsProjectTreeModel
