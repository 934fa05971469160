/*
 * Forwards project manager add and delete notifications to the model linking editor's matching
 * handlers.
 */
package hec2.rts.editors.modellinking;

import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;

class ModelLinkingEditorManagerListener implements ProjectManagerListener
{
	ModelLinkingEditor mle;

	ModelLinkingEditorManagerListener(ModelLinkingEditor mle)
	{
		this.mle = mle;
	}

	public void managerAdded( ManagerProxy proxy )
	{
		mle.managerAddedAction( proxy );
	}

	public void managerDeleted( ManagerProxy proxy )
	{
		mle.managerDeletedAction( proxy );
	}

	public Class getManagerClass()
	{
		// Returns null instead of naming a manager class.
		return null;
	}
}
