/*
 * Runs a RAS plan compute for the model alternative in the request. It registers a listener that
 * turns controller events into progress, status and message calls on the plugin. It loads the plan
 * XML saved under the run directory's ras folder, rewrites its project path, and adds a FlowData
 * element with the plan's linked inputs and any restart file, plus the compute options. It passes
 * the resulting text to wcf_ComputePlan while holding the RAS lock. Afterwards it reopens the project named in the
 * request and removes the listener.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;
import RAS500.__HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

import rma.util.RMAIO;

/**
 * Compute a RAS plan
 */
public class ComputeRasCmd extends AbstractRasCommand {
	
	public ComputeRasCmd() {
		super(RasCommandType.Compute);
	}

	@Override
	public String doCommand(Document request) 
	{
		final boolean[] debug = new boolean[1];

		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element requestRoot = request.getRootElement();
		
		ModelAlternative modelAlt = xmlUtils.getModelAlt(requestRoot);
		System.out.println("Computing RAS plan " + modelAlt.getName());
		boolean showComputeWindow = XMLUtilities.getChildElementAsBoolean(requestRoot, "ShowComputeWindow", false);
		Document responseDoc = xmlUtils.createResponseDocument(request);
		final RasPluginServerImpl plugin = getRasPlugin();

		debug[0] = plugin.debugXml(request);
		_HECRASController ras = getRas();
		final RasWcfUtilities rasUtility = getRasUtility();
		
		if (debug[0]) {
			String msg  = "RAS computing " + modelAlt.getName();
			plugin.addComputeMessage(msg);
		}

		ComputeOptions co = modelAlt.getComputeOptions();
		__HECRASController callback = null;
		try {
			// Setting the system property RasPlugin.NoRasCallbacks to true skips the listener, so
			// no progress or messages come back from RAS during the compute.
			if (Boolean.getBoolean("RasPlugin.NoRasCallbacks")) {
				plugin.addComputeMessage("No RAS Callbacks...");
			} else {
				callback = new __HECRASController() {

					@Override
					public void computeProgressBar(float progress) {
						// RAS reports a fraction, scaled here to percent: 0.42 becomes 42.
						plugin.setComputeProgress(progress * 100f);
					}

					@Override
					public void computeProgressMessage(String msg) {
						System.out.println("computeProgressMessage:" + msg);
						if (msg != null) {
							// PROCESS:Unsteady Flow sets the status to Running: Unsteady Flow;
							// text starting with error in any case after trimming goes to the
							// error list; anything else is a normal message.
							if (msg.startsWith("PROCESS:")) {
								msg = msg.substring("PROCESS:".length());
								plugin.setComputeStatus("Running: " + msg);
							} else if (msg.trim().toLowerCase().startsWith("error")) {
								plugin.addComputeErrorMessage(msg);
							} else {
								plugin.addComputeMessage(msg);
							}
						}
					}

					@Override
					public void computeComplete() {
						// Only the flag is set here; the finally block also sets it, so it ends
						// true even if this event never arrives.
						rasUtility.setComputeComplete(true);
					}

					@Override
					public void computeMessageEvent(String msg) {
						computeProgressMessage(msg);
					}

					@Override
					public void computeProgressEvent(float progress) {
						plugin.setComputeProgress(progress * 100f);
					}
					
				};
				// Registered on getRealRas, and the same object is used for removal in finally.
				plugin.getRealRas().add__HECRASControllerListener(callback);
			}
			
			plugin.addComputeMessage(" ");
			plugin.addComputeMessage("Computing RAS plan " + modelAlt.getName());
			if (showComputeWindow) {
				System.out.println("doCommand:showing RAS compute window...");
				ras.compute_ShowComputationWindow();
			}
			else {
				ras.compute_HideComputationWindow();
			}
		} catch (ComJniException e) {
			System.out.println("compute(RAS):ComJniException " + e);
			e.printStackTrace();
		}
		List<BreachLocation> breachElevs = null;
		String breachMapKey = null;

		// The saved plan is read from <run directory>/ras/<alternative name>.xml; if it cannot be
		// loaded the command fails before the lock is taken.
		String dir= RMAIO.concatPath(co.getRunDirectory(), "ras");
		String savePath = RMAIO.concatPath(dir, modelAlt.getName() + ".xml");
		RmaFile saveFile = FileManagerImpl.getFileManager().getFile(savePath);
		Document doc = XMLUtilities.loadDocument(saveFile);
		if (doc == null) {
			System.out.println("compute:failed to load XML doc from file " + saveFile.getAbsolutePath());
			plugin.addComputeErrorMessage("Failed to load saved plan XML doc from file " + saveFile.getAbsolutePath());
			detachCallback(plugin, callback);
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "");
			return xmlUtils.getXmlString(responseDoc);			
		}
		Element root = doc.getRootElement();
		Element planDataElem = root.getChild("PlanData");
		if (planDataElem != null) {
			Element projNameElem = planDataElem.getChild("ProjectName");
			if (projNameElem != null) {
				String text = projNameElem.getText();
				// Only the file name of the stored project path is kept and re-rooted in the ras
				// folder, e.g. .../old/Base.prj becomes <run directory>/ras/Base.prj.
				String prjFile = RMAIO.getFileFromPath(text);
				text = RMAIO.concatPath(dir,prjFile);
				projNameElem.setText(text);
			}
		}
	
		// FlowData holds the plan's inputs with the records their links name, and any restart file.
		Element flowDataElem = new Element("FlowData");
		root.addContent(flowDataElem);
		String prjDir = xmlUtils.getProjectDirectory(requestRoot);
		rasUtility.addInputDataLocations(flowDataElem, plugin.getProjectFile(modelAlt, xmlUtils.getProjectName(requestRoot), prjDir), modelAlt);
		String restartFile = xmlUtils.getRestartFile(requestRoot);
		if (restartFile != null) {
			//RAS wants back slashes
			restartFile = restartFile.replace("/", "\\");

			Element restartFileElem = new Element("RestartFilename");
			restartFileElem.setText(restartFile);
			flowDataElem.addContent(restartFileElem);
		}
		// The compute options from the model alternative go into the same root before it is turned
		// into text.
		rasUtility.addComputeOptions(root, co, false);


				
		String xText;
		try {
			xText = XMLUtilities.toXmlString(root, Format.getPrettyFormat());
		} catch (IOException e) {
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, e.getMessage());
			return xmlUtils.getXmlString(responseDoc);			
		}

		if (getRasUtility().isDebugXml())
			System.out.println("compute:XML text=" + xText);
		// The full plan XML always goes to the compute log; the console copy above appears only in
		// debug mode.
		plugin.addComputeLogMessage(xText);
		// wcf_ComputePlan takes the text wrapped in a one-element array.
		final String[] xmlText = {xText};
		
		if (!getRasUtility().tryLock()) {
			detachCallback(plugin, callback);
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,"Failed to get RAS Lock");
			return xmlUtils.getXmlString(responseDoc);			
		}
		try {
			// Reset before the compute so the completion callback can set it again.
			rasUtility.setComputeComplete(false);
			rasUtility.initComputeMsgsFile(modelAlt, plugin);
			String rv = ras.wcf_ComputePlan(xmlText);
			System.out.println("compute:returned " + rv);
			
			// Only a returned document that carries an error message makes the reply Failed; a
			// null or unparseable return counts as success.
			if (rv != null) {
				Document rvDoc = XMLUtilities.loadDocument(rv);
				if (rvDoc != null) {
					String errMsg = rasUtility.getErrorMessage(rvDoc.getRootElement());
					if (errMsg != null) {
						plugin.addComputeErrorMessage("Compute for RAS Plan" + modelAlt + " Failed.");
						plugin.addComputeErrorMessage(errMsg);
						xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, errMsg);
						return xmlUtils.getXmlString(responseDoc);						
					}
				}
			}
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "RAS Compute Successful");
			return xmlUtils.getXmlString(responseDoc);			
		} catch (ComJniException e) {
			plugin.addComputeErrorMessage("RAS " + modelAlt.getName() + " failed. Error:" + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, e.getMessage());
			return xmlUtils.getXmlString(responseDoc);			
		} finally {
			// Runs after every return inside the try: marks the compute complete, releases the
			// lock, shows the compute window, reopens the project and detaches the listener.
			rasUtility.setComputeComplete(true);
			rasUtility.unlock();
			// leave the RAS compute window showing after the compute
			try {
				ras.compute_ShowComputationWindow();
			} catch (ComJniException e) {
			}

			// The reply string was already built by the return statement before finally runs, so
			// statuses that openProject adds to responseDoc here do not reach the caller. The
			// reopen happens only when the request gives both a project name and a directory.
			String prjName = xmlUtils.getProjectName(requestRoot);
			if (prjName != null && prjDir != null) {
				OpenRasProjectCmd openPrjCmd = (OpenRasProjectCmd)plugin.getCommand(RasCommandType.OpenProject);
				try {
					openPrjCmd.openProject(prjName, prjDir, responseDoc);
				} catch (OpenProjectException ope) {
					System.out.println("doCommand:failed to reopen base RAS project. " + ope);
				}
			}
			detachCallback(plugin, callback);
		}
	}

	/** Clears the plugin's compute callback and takes the listener, if any, off the controller. */
	private static void detachCallback(RasPluginServerImpl plugin, __HECRASController callback) {
		plugin.clearComputeCallback();
		if (callback != null)
			try {
				plugin.getRealRas().remove__HECRASControllerListener(callback);
			} catch (ComJniException e) {}
	}
}
