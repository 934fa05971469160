package hec2.rts.plugin.java;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.java.JavaPluginServer;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The remote side of a forecast model plug-in that runs in its own process: besides opening
 * projects it lists the model alternatives, links their data locations, computes them into a
 * forecast and shows their editors and outputs. AbstractRtsJavaClientPlugin forwards its calls here.
 */
public interface RtsJavaPluginServer extends JavaPluginServer
{
	List<ModelAlternative> getModelAlternatives(String conditionName) throws RemoteException;

	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) throws RemoteException;

	List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) throws RemoteException;

	boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations)
		throws RemoteException, ModelLinkingException;

	boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) throws RemoteException;

	boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException;

	boolean cancelCompute() throws RemoteException;

	/** Saves the model project the server has open. */
	boolean saveProject() throws RemoteException;

	boolean copyModelFiles(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder)
		throws RemoteException;

	/** Lets go of the files of the forecast in the given folder. */
	boolean closeForecast(String forecastFolder) throws RemoteException;

	boolean displayEditor(GraphicElement element) throws RemoteException;

	boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
		throws RemoteException, OutputException;

	List<OutputElement> getModelAlternativeReports(ModelAlternative modelAlt) throws RemoteException;

	List<EditAction> getEditActions(ModelAlternative modelAlt) throws RemoteException;

	List<EditAction> getGlobalEditActions() throws RemoteException;

	void editAction(String action, ModelAlternative modelAlt) throws RemoteException;

	/** Shows the model program's own import of alternatives. */
	void importData() throws RemoteException;
}
