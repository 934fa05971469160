/*
 * Offers the DBI URL properties page only when a real project is open and network settings report
 * networking as available; otherwise it returns null, so no page is created.
 */
package hec2.rts.factories;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.client.RtsFrame;
import hec2.rts.editors.DbiUrlPage;
import hec2.rts.net.NetworkSettings;

public class DbiUrlPageFactory implements PropertyPageFactory
{
    /**
     * Creates the PropertiesPage
     *
     * @param commandManager The CommandManager used if changes are made.
     * @return The PropertiesPage.
     */
    public PropertiesPage createPropertyPage(CommandManager commandManager)
    {
        // The cast requires the browser frame to be an RtsFrame.
        RtsFrame browser = (RtsFrame)Browser.getBrowserFrame();
        if(browser.getCurrentProject().isNoProject())
            return null;
        if(!NetworkSettings.isNetworkable())
            return null;
        return new DbiUrlPage(commandManager);
    }
}
