package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.ComputeTestingPage;

/**
 * Builds a fresh compute testing page on every call. Nothing is cached between calls.
 */
public class ComputeTestingPageFactory implements PropertyPageFactory
{
    /**
     * Creates the PropertiesPage
     *
     * @param manager The CommandManager used if changes are made.
     * @return The PropertiesPage.
     */
    public PropertiesPage createPropertyPage(CommandManager manager) {
        return new ComputeTestingPage(manager);
    }
}
