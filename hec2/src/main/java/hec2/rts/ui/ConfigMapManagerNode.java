/*
 * Project tree node whose default label is the localized "ProjectTree.ConfigMapMgrNode" text. It
 * supplies no editor, content nodes or icon, and returns null for each.
 */
package hec2.rts.ui;

import client.RtsI18n;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

public class ConfigMapManagerNode extends ManagerNode
{
	public ConfigMapManagerNode()
	{
		super(RtsI18n.getI18n("ProjectTree.ConfigMapMgrNode").getText());
	}
	
	public ConfigMapManagerNode(Object obj)
	{
		super(obj);
		this.setUserObject(obj);
	}
	
	public DataEditor getEditor(){return null;}
	public java.util.List getContentNodes(){return null;}
	public javax.swing.Icon getIcon(){return null;}
	
}
