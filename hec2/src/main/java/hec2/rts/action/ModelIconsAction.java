/*
 * Browser menu action for model icons, labeled from the resource bundle and flagged as needing an
 * open project.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;

import java.awt.event.ActionEvent;

public class ModelIconsAction extends BrowserAction {

    public ModelIconsAction() {
        super(RtsI18n.getI18n("ModelIcons.Menu"), null, "modelIconsAction");
        setNeedsProject(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
    }
}
