package hec2.rts.action;

import com.rma.client.BrowserAction;

import javax.swing.Action;

/**
 * Action without a name, icon or command, used as a stand-in.
 */
public class PlaceholderAction extends BrowserAction implements Action
{
    /**
     * Constructor
     */
    public PlaceholderAction()
    {
        // Every argument to the BrowserAction constructor is null.
        super(null, null, null, null);
    }
}
