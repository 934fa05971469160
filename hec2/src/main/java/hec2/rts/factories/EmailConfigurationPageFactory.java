package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.editors.EmailConfigurationPage;

/**
 * Builds a new email configuration page on each call, bound to the given command manager.
 */
public class EmailConfigurationPageFactory implements PropertyPageFactory
{
    /**
     * Creates the PropertiesPage
     *
     * @param commandManager The CommandManager used if changes are made.
     * @return The PropertiesPage.
     */
    public PropertiesPage createPropertyPage(CommandManager commandManager)
    {
        return new EmailConfigurationPage(commandManager);
    }
}
