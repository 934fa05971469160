/*
 * Forwards project manager additions and deletions to the editor's managerAddedAction and
 * managerDeletedAction.
 */
package hec2.rts.editors;

import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;

class ProjectManagerEditorListener implements ProjectManagerListener
{
	final PostEditor editor;

	ProjectManagerEditorListener( PostEditor editor )
	{
		super();
		this.editor = editor;
	}

	public void managerAdded(ManagerProxy mgr)
	{
		editor.managerAddedAction(mgr);
	}

	public void managerDeleted(ManagerProxy mgr)
	{
		editor.managerDeletedAction(mgr);
	}

	public Class getManagerClass()
	{
		// A null class is reported here, with no specific manager class given.
		return null;
	}
}
