/*
 * Model linking editor menu action; its label and command name are set here, all behaviour
 * inherited.
 */
package hec2.rts.action;

import client.RtsI18n;

/**
 * Displays the model linking editor.
 */
public class ModelLinkingEditorAction extends AbstractModelLinkingEditorAction
{
	
	public ModelLinkingEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ModelLinking"), null, "modelLinkingEditorAction");
	}
	
}
