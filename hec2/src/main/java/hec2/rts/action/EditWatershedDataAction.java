/*
 * Forwards the menu event unchanged to the browser action registered as "projectPropertiesAction",
 * so this menu entry does just what that action does.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class EditWatershedDataAction extends BrowserAction
{
    public EditWatershedDataAction()
    {
        super(RtsI18n.getI18n("EditWatershedData.Menu"), null, "editWatershedDataAction");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Action action;
        BrowserFrame browser = Browser.getBrowserFrame();

        action = browser.getAction("projectPropertiesAction");
        
        // When no action is registered under that name, the event is dropped and nothing happens.
        if(action == null)
           return;
        
        action.actionPerformed(evt);

    }
}
