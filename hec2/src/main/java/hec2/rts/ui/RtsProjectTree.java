/*
 * Project tree whose root node is built from the current project when the tree creates its root.
 * The tree wraps that root in an RtsProjectTreeModel, so that model's factory supplies the child
 * project nodes.
 */
package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeNode;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

class RtsProjectTree extends ProjectTree {
   //begin RtsProjectTree constructor
   RtsProjectTree(RtsProjectTab rtsProjectTab, ContentTree contentTree) {
      super(contentTree);
   }
   //end RtsProjectTree constructor

   protected ProjectTreeNode createRootNode() {
      return new RtsRootProjectNode(this, Project.getCurrentProject(), null);
   }

   //begin createModel
   protected TreeModel createModel(TreeNode root) {
      // The root goes into the inherited field before the model is built around it, and the model
      // is kept in the inherited field as well as returned.
      _rootNode = (ProjectTreeNode) root;
      _model = new RtsProjectTreeModel(this, (ProjectTreeNode) root);

      return _model;
   }
}
//end createModel

//end RtsProjectTree
