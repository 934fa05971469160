package hec2.rts.saveas;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import client.RtsI18n;
import hec2.rts.model.ForecastRun;

/**
 * Creates a new ForecastRun manager in a project. The manager file gets the "frun" extension, and
 * its tree type label comes from the ProjectTree.ForecastRunNode text.
 */
public class NewForecastRunCommand extends AbstractNewManagerCommand
{
    public static final String FILE_EXT="frun";

    public NewForecastRunCommand(Project project, String managers, String name, RmaFile nodeFile)
    {
        super(project,managers,name,nodeFile);
    }


    /**
     * Extension for this manager file
     *
     * @return the extension for this manager
     */
    @Override
    public String getExtension()
    {
        return FILE_EXT;
    }

    /**
     * the name of the manager to create
     *
     * @return the name of the manager to create
     */
    @Override
    public String getManagerClass()
    {
        return ForecastRun.class.getName();
    }

    /**
     * the (nls) type of manager we're creating
     *
     * @return the type
     */
    @Override
    public String getManagerType()
    {
        // The type name is localized, so it can differ from the class name returned above.
        return RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText();
    }

}
