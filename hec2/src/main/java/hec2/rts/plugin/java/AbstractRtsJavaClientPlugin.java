/*
 * Client-side plugin base that forwards model operations over RMI to a server object held in the
 * inherited _javaServer field. Most calls first obtain that server through getJavaPluginServer,
 * which checks liveness (optionally retrying) and casts it to RtsJavaPluginServer, yielding null
 * if either step fails. Remote and other exceptions are printed to standard output and turned into
 * a false or empty-list result, except ModelLinkingException from setDataLocations, which is
 * rethrown. Compute failures are also reported to the inherited compute listeners, and a
 * RemoteException during compute triggers one more attempt. Import listeners live in a local list
 * that subclasses notify through fireImportComplete.
 */
package hec2.rts.plugin.java;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.RtsTabType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the plugin type to the parent constructor and may override
 * createComputeFeedback to wrap compute progress differently.
 */
public abstract class AbstractRtsJavaClientPlugin extends AbstractJavaClientPlugin implements RtsPlugin,BackgroundImportPlugin{

	private static final long serialVersionUID = -5712119878999938170L;
	/**
	 * Created in the constructor, so it is never null; duplicates are allowed and each
	 * registration is notified separately.
	 */
	private List<ImportListener> _importListeners;

	public AbstractRtsJavaClientPlugin(int pluginType) {
		super(pluginType);
		_importListeners = new ArrayList<ImportListener>();
	}
	/**
	 * No-retry lookup, used by getModelAlternatives, setDataLocations, saveProject and
	 * cancelCompute.
	 */
	protected RtsJavaPluginServer getJavaPluginServer(){
		return getJavaPluginServer(false);
	}
	/**
	 * retryServer is handed to isServerAlive; the instanceof test also fails for a null server, so
	 * every caller must null-check the result.
	 */
	protected RtsJavaPluginServer getJavaPluginServer(boolean retryServer){
		//return just a cast server for convienence
		if(!isServerAlive(retryServer))
			return null;
		if(_javaServer instanceof RtsJavaPluginServer)
			return (RtsJavaPluginServer)_javaServer;
		else
			return null;
	}
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative alt){
		// Starting with an empty list means a dead server or a server of another type yields an
		// empty result rather than null.
		List<GraphicElement> elements = new ArrayList<GraphicElement>(0);
		if(!isServerAlive(true))return elements;
		if(_javaServer instanceof RtsJavaPluginServer){
			try{
				RtsJavaPluginServer javaServer = (RtsJavaPluginServer)_javaServer;
				elements = javaServer.getGraphicElements(alt);
			}
			catch(RemoteException re){
				System.out.println("getGraphicElements" + getName() + ":RMI Error " + re);
				// On any failure the partial result is discarded and an empty list returned.
				elements = new ArrayList<GraphicElement>(0);
			}catch(Exception e){
				System.out.println("getGraphicElements" + getName() + ":Exception " + e);
				e.printStackTrace();
				elements = new ArrayList<GraphicElement>(0);
			}
		}
		return elements;
	}
	@Override
	public boolean copyModelFiles(ModelAlternative alt, String destinationPath,boolean makeRelative) {
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer != null){
			try {
				return pluginServer.copyModelFiles(alt,destinationPath,makeRelative);
			} catch (RemoteException e) {
				System.out.println("copyModelFiles:error copying model files " + e);
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean displayEditor(GraphicElement element) {
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer != null){
			try {
				return pluginServer.displayEditor(element);
			} catch (RemoteException e) {
				System.out.println("displayEditor " + getName() +": RMI Error " + e );
			} catch(Exception e){
				System.out.println("displayEditor " + getName() +":Exception " + e );
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean compute(ModelAlternative alternative) {
		// Passing true allows one repeat of the remote call after a RemoteException.
		return compute(alternative,true);
	}

	/**
	 * The server lookup always retries; retry only governs the call itself. Example: the first
	 * attempt throws RemoteException, listeners get the RmiError message, compute(alt,false) runs;
	 * if that also throws, listeners get a second message and false is returned, so there are at
	 * most two attempts.
	 */
	public boolean compute(ModelAlternative alternative,boolean retry) {
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null){
			// _computeListeners is inherited and may be null, hence the guard before each report
			// loop.
			if(_computeListeners != null){
				for(int i = 0; i < _computeListeners.size();i++){
					_computeListeners.get(i).addErrorMessage("Failed to get Server for " + getName());
				}
			}
			return false;
		}
		try{
			// The inherited listeners are wrapped in an RmiComputeFeedbackImpl so the server can
			// report progress back over RMI, then passed through the createComputeFeedback hook.
			return pluginServer.compute(alternative,createComputeFeedback(new RmiComputeFeedbackImpl(_computeListeners)));
		} catch (RemoteException e) {
			System.out.println("compute " + getName() +": network error computing " + 
					alternative + " Error:" + e );
			e.printStackTrace();

			// Message text comes from a localized pattern filled with the plugin name and the
			// exception.
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.RmiError").
					format(new Object[] {getName(), e});
			if(_computeListeners != null){
				for(int i = 0; i < _computeListeners.size();i++){
					_computeListeners.get(i).addErrorMessage(msg);
				}
			}
			if(retry){
				return compute(alternative,false);
			}
		} catch(Exception e){
			System.out.println("compute " + getName() +": Error computing " + 
					alternative + " Exception " + e );
			e.printStackTrace();

			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.Exception")
					.format(new Object[] {getName(), e});
			if(_computeListeners != null){
				for(int i = 0; i < _computeListeners.size();i++){
					_computeListeners.get(i).addErrorMessage(msg);
				}
			}
		}
		return false;
	}
	/**
	 * Default wraps the handler unchanged; override point for subclasses.
	 */
	protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl handler){
		return new ComputeFeedback(handler);
	}
	/**
	 * Returns false on lookup or call failure, which callers cannot tell apart from a real answer
	 * of no compute needed.
	 */
	public boolean needToCompute(ModelAlternative alt, HecTime beforeTime){
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null)return false;
		try {
			return pluginServer.needToCompute(alt,beforeTime);
		} catch (RemoteException e) {
			System.out.println("needToCompute " + getName() +": RMI Error " + e );
		} catch(Exception e){
			System.out.println("needToCompute " + getName() +":Exception " + e );
			e.printStackTrace();
		}
		return false;		
	}
	@Override
	public List<ModelAlternative>getModelAlternatives(Condition condition){
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>(0);
		RtsJavaPluginServer pluginServer = getJavaPluginServer();
		if(pluginServer == null)return alts;
		if(!checkProjectOpened())return alts;
		String modelKey ="";
		if(condition != null)modelKey = condition.getName();
		try {
			return pluginServer.getModelAlternatives(modelKey);
		} catch (RemoteException e) {
			System.out.println("getModelAlternatives" + getName() +":RMI Error " + e );
		} catch(Exception e){
			System.out.println("getModelAlternatives" + getName() +":Exception " + e );
			e.printStackTrace();
		}
		alts = new ArrayList<ModelAlternative>(0);
		return alts;
	}

	@Override
	public boolean displayApplication(ModelAlternative alt){
		// Calls _javaServer directly without the cast, so any server type that isServerAlive
		// accepts will do; only RemoteException is caught.
		if(!isServerAlive(true))return false;
		try{
			_javaServer.displayApplication(alt);
			return true;
		}catch(RemoteException re){
			re.printStackTrace();
		}
		return false;		
	}
	/**
	 * Server failures give an empty list instead of propagating.
	 */
	public List<OutputElement> getOutputReports(ModelAlternative alternative){
		List<OutputElement> reportList = new ArrayList<OutputElement>(0);
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null)return reportList;
		try{
			reportList = pluginServer.getModelAlternativeReports(alternative);
			return reportList;
		}catch (RemoteException e) {
			System.out.println("getModelAlternativeReports " + getName() +": RMI Error " + e );
		} catch(Exception e){
			System.out.println("getModelAlternativeReports " + getName() +":Exception " + e );
			e.printStackTrace();
		}
		reportList = new ArrayList<OutputElement>(0);
		return reportList;
	}

	/**
	 * mode is passed to the server unchanged; on failure the list is empty, or whatever was
	 * assigned before the throw.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative alt, int mode) {
		List<DataLocation> locations = new ArrayList<DataLocation>(0);
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null)return locations;
		try {
			locations =  pluginServer.getDataLocations(alt,mode);
		} catch (RemoteException e) {
			System.out.println("getDataLocations(" + getName() +"):RemoteException " + e);
		}catch (Exception e) {
			System.out.println("getDataLocations(" + getName() +"):Exception " + e);
			e.printStackTrace();
		}	
		return locations;
	}
	/**
	 * The ModelLinkingException catch sits before the generic Exception catch so linking errors
	 * reach the caller instead of being swallowed as false.
	 */
	public boolean setDataLocations(ModelAlternative alt, List<DataLocation> locations) throws ModelLinkingException {
		RtsJavaPluginServer pluginServer = getJavaPluginServer();
		if(pluginServer == null)
			return false;
		try {
			return pluginServer.setDataLocations(alt,locations);	
		} catch (RemoteException e) {
			System.out.println("setDataLocations" + getName() +":RemoteException " + e );
		} catch(ModelLinkingException me){
			throw me;
		} catch(Exception e){
			System.out.println("setDataLocations" + getName() +":Exception " + e );
			e.printStackTrace();
		}	
		return false;
	}
	/** Has the server save the model project it has open. */
	public boolean saveProject() {
		// No-retry lookup; only RemoteException is caught.
		RtsJavaPluginServer pluginServer = getJavaPluginServer();
		if(pluginServer == null)
			return false;
		try {
			return pluginServer.saveProject();
		} catch (RemoteException e) {
			System.out.println("saveProject" + getName() +":RemoteException " + e );
		}
		return false;
	}
	@Override
	public boolean cancelCompute() {
		// No-retry lookup, so a cancel request is not delayed by reconnect attempts.
		RtsJavaPluginServer pluginServer = getJavaPluginServer();
		if(pluginServer == null)
			return false;
		try {
			return pluginServer.cancelCompute();
		} catch (RemoteException e) {
			System.out.println("cancelCompute" + getName() +":RemoteException " + e );
		} catch(Exception e){
			System.out.println("cancelCompute" + getName() +":Exception " + e );
			e.printStackTrace();
		}	
		return false;
	}
	@Override
	public List<EditAction> getEditActions(ModelAlternative alt){
		RtsJavaPluginServer pluginServer = null;
		pluginServer = getJavaPluginServer(true);
		if(pluginServer == null)return new ArrayList<EditAction>(0);
		List<EditAction> actions = null;
		try {
			actions= pluginServer.getEditActions(alt);
			if(actions != null){
				for(int i = 0; i < actions.size();i++){
					EditAction action = actions.get(i);
					action.setModelAlternative(alt);
				}
				return actions;
			}
		} catch (RemoteException e) {
			System.out.println("getEditActions" + getName() +":RemoteException " + e );
		} catch(Exception e){
			System.out.println("getEditActions" + getName() +":Exception " + e );
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}
	@Override
	public List<EditAction> getGlobalEditActions(RtsTabType tabType) {
		// The global actions come from the server without the tab type; failures give an empty
		// list.
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null){
			return new ArrayList<EditAction>(0);
		}
		try{
			return pluginServer.getGlobalEditActions();
		}
		catch(RemoteException re){
			System.out.println("getGlobalEditActions" + getName() + ":RemoteException " + re);
		}
		catch(Exception e){
			System.out.println("getGlobalEditActions" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}	
	@Override
	public boolean displayOutput(OutputElement output,List<ModelAlternative> alternatives) {
		// Both the output element and the alternatives are sent to the server as given.
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null)return false;
		try {
			return pluginServer.displayOutput(output,alternatives) ;	
		} catch (RemoteException e) {
			System.out.println("displayOutput:" + getName() +":RemoteException " + e );
		} catch(Exception e){
			System.out.println("displayOutput:" + getName() +":Exception " + e );
			e.printStackTrace();
		}	
		return false;
	}

	@Override
	public void removeImportListener(ImportListener listener) {
		// Removes only the first matching registration.
		_importListeners.remove(listener);
	}
	@Override
	public void addImportListener(ImportListener listener) {
		_importListeners.add(listener);
	}
	protected void fireImportComplete(boolean success){
		// Walking from the end lets a listener remove itself inside importComplete without
		// shifting a not-yet-notified listener into an already-visited index.
		for(int i =  _importListeners.size()-1; i >=0;i--){
			ImportListener importListener = _importListeners.get(i);
			importListener.importComplete(success);
		}
	}
	
	@Override
	public boolean closeForecast(String uniqueName){
		if(uniqueName == null)return true;
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer != null){
			try {
				return pluginServer.closeForecast(uniqueName);
			} catch (RemoteException e) {
				System.out.println("closeForecast:error closing forecast " + uniqueName + " Error:" + e);
			}
		}
		return false;
	}
}
