package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.CwmsHomePage;

/**
 * Builds a fresh home page on every call. Nothing is cached between calls.
 */
public class CwmsHomePageFactory implements PropertyPageFactory
{
    /**
     * Creates the PropertiesPage
     *
     * @param commandManager The CommandManager used if changes are made.
     * @return The PropertiesPage.
     */
    public PropertiesPage createPropertyPage(CommandManager commandManager)
    {
        return new CwmsHomePage(commandManager);
    }
}
