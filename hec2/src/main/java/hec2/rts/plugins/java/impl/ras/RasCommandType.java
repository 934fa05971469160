/*
 * Lists the command kinds the RAS plugin handles, pairs each with the request string that names
 * it, and maps incoming strings back to a kind.
 */
package hec2.rts.plugins.java.impl.ras;

public enum RasCommandType
{
    /**
     * Each string is what fromString matches. It differs from its constant name only in the case
     * of the first letter, except GetLogfile, whose string is getLogFile.
     */
    AddMap("addMap"), CancelCompute("cancelCompute"), CloseForecast("closeForecast"), CloseProject("closeProject"), Compute("compute"), CopyModelFiles("copyModelFiles"), CreateProject(
            "createProject"), DisplayElementEditor("displayElementEditor"), DisplayOutput("displayOutput"), DisplayUserInterface(
            "displayUserInterface"), EditAction("editAction"), EditAlternative("editAlternative"), Exit("exit"), GetDataLocations(
            "getDataLocations"), GetEditActions("getEditActions"), GetModelAlternatives("getModelAlternatives"), GetGlobalEditActions(
            "getGlobalEditActions"), GetGraphicElements("getGraphicElements"), GetLogfile("getLogFile"), GetOutputReports(
            "getOutputReports"), GetPlanFile("getPlanFile"), GetProjectDirectory("getProjectDirectory"), GetProjectName(
            "getProjectName"), GetVersion("getVersion"), ImportData("importData"), NeedToCompute("needToCompute"), NewProject(
            "newProject"), OpenProject("openProject"), Ping("ping"), RemoveMap("removeMap"), SaveProject("saveProject"), SetDataLocations(
            "setDataLocations"), Unknown("unknown");

    private String _command;

    private RasCommandType(String command)
    {
        _command = command;
    }

    public String commandString()
    {
        return _command;
    }

    /**
     * Scans the constants in declaration order and compares while ignoring case, so OPENPROJECT
     * gives OpenProject and getlogfile gives GetLogfile. A null or unmatched string matches
     * nothing, since equalsIgnoreCase returns false for null, and yields Unknown.
     */
    public static RasCommandType fromString(String string)
    {
        for (RasCommandType type : RasCommandType.values())
        {
            if (type.commandString().equalsIgnoreCase(string))
            {
                return type;
            }
        }
        return RasCommandType.Unknown;
    }
}
