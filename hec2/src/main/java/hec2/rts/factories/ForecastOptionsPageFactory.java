package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.ForecastOptionsPage;

/**
 * Builds a new forecast options page on each call, bound to the given command manager.
 */
public class ForecastOptionsPageFactory implements PropertyPageFactory
{
    /**
     * Creates the PropertiesPage
     *
     * @param commandManager The CommandManager used if changes are made.
     * @return The PropertiesPage.
     */
    public PropertiesPage createPropertyPage(CommandManager commandManager)
    {
        return new ForecastOptionsPage(commandManager);
    }
}
