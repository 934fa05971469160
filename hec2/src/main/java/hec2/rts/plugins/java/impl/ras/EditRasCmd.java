/*
 * Handles an edit request by putting the RAS controller on the requested model alternative's plan
 * and then opening one of its data editors. doCommand reads the ModelAlternative from the request
 * root. When that alternative has no compute options, it saves the current RAS project, reopens it
 * from the request's project directory through the OpenProject command, and only then makes the
 * plan current; otherwise it only sets the plan. The Action child element then picks one private
 * helper, which calls a single controller editor method while holding the RasWcfUtilities lock.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class EditRasCmd extends AbstractRasCommand
{
	public EditRasCmd()
	{
		super(RasCommandType.EditAction);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element root = request.getRootElement();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		// The response is built from the request up front, so every failure branch below can
		// attach a Failed status to it and return its XML string.
		Document response = xmlUtils.createResponseDocument(request);
		if (modelAlt == null)
		{
			System.out.println("EditRas:no ModelAlternative specified");
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}

		getRasPlugin();
		// Null compute options select the save-and-reopen path; any non-null value goes straight
		// to setting the current plan.
		if (modelAlt.getComputeOptions() == null)
		{
			String projDir = xmlUtils.getProjectDirectory(root);
			xmlUtils.getProjectName(root);
			try
			{
				_HECRASController ras = getRas();
				try
				{
					// A failed save is only logged, and the reopen below still runs.
					ras.project_Save();
				}
				catch (ComJniException e1)
				{
					System.out.println("EditRas: error saving RAS project. ComJniException " + e1);
					e1.printStackTrace();
				}
				
				// The cast requires the plugin to register an OpenRasProjectCmd under OpenProject;
				// any other command type there would throw ClassCastException.
				OpenRasProjectCmd openCmd = (OpenRasProjectCmd) getRasPlugin().getCommand(RasCommandType.OpenProject);
				// openProject writes its own status into response, and reading that status back is
				// how this method learns whether the reopen worked. On failure, the response is
				// returned just as openProject left it.
				openCmd.openProject(null, projDir, response);
				boolean openedOk = getXmlUtilities().getReturnStatusAsBoolean(response);
				if (openedOk == false)
				{
					return xmlUtils.getXmlString(response);
				}
				// The plan is made current only after the project has been reopened, which is why
				// this check follows the open.
				if (setCurrentPlan(modelAlt, response) == false)
				{
					System.out.println("EditRas:failed to set current Plan to " + modelAlt);
					xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set current Plan to " + modelAlt);
					return xmlUtils.getXmlString(response);
				}
			}
			catch (OpenProjectException ope)
			{
				// The response is returned with whatever status it holds when the exception
				// arrives.
				System.out.println("EditRas:error opening project " + ope);

				return xmlUtils.getXmlString(response);
			}
		}
		else
		{
			if (setCurrentPlan(modelAlt, response) == false)
			{
				System.out.println("EditRas:failed to set current Plan to " + modelAlt);
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set current Plan to " + modelAlt);
				return xmlUtils.getXmlString(response);
			}
		}
		Element requestRoot = request.getRootElement();
		// A missing Action element yields the empty default, which matches none of the names
		// below, so no editor is opened.
		String action = XMLUtilities.getChildElementAsString(requestRoot, "Action", "");
		if ("editGeometricData".equals(action))
		{
			editGeoData(modelAlt);
		}
		else if ("editSteadyFlow".equals(action))
		{
			editSteadyFlowAction(modelAlt);
		}
		else if ("editQuasiSteadyFlow".equals(action))
		{
			editQuasiSteadyFlowAction(modelAlt);
		}
		else if ("editUnsteadyFlow".equals(action))
		{
			editUnsteadyFlowAction(modelAlt);
		}
		else if ("editSediment".equals(action))
		{
			editSedimentAction(modelAlt);
		}
		else if ("editWaterQuality".equals(action))
		{
			editWaterQualityAction(modelAlt);
		}
		else if ("editPlan".equals(action))
		{
			editPlanAction(modelAlt);
		}
		else if ("viewBreachLocations".equals(action))
		{
			viewBreachLocationsAction(modelAlt);
		}
		else if ("displayRasMapper".equals(action))
		{
			displayRasMapperAction(modelAlt);
		}
		return xmlUtils.getXmlString(response);
	}

	private void viewBreachLocationsAction(ModelAlternative modelAlt)
	{
		System.out.println("viewBreachLocationsAction TODO implement me");
	}

	private void displayRasMapperAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		// tryLock does not wait: if the lock is held elsewhere, the action is skipped with no log
		// or status. Because the try starts only after the lock is taken, unlock runs only for a
		// lock this call holds.
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().showRasMapper();
		}
		catch (ComJniException e)
		{
			System.out.println("displayRasMapperAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			// Releasing in finally keeps a ComJniException from leaving the lock held for the next
			// command.
			rasUtility.unlock();	
		}
	}

	private void editPlanAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_PlanData();
		}
		catch (ComJniException e)
		{
			System.out.println("editPlanAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	private void editWaterQualityAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_WaterQualityData();
		}
		catch (ComJniException e)
		{
			System.out.println("editWaterQualityAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	private void editSedimentAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_SedimentData();
		}
		catch (ComJniException e)
		{
			System.out.println("editSedimentAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	private void editUnsteadyFlowAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_UnsteadyFlowData();
		}
		catch (ComJniException e)
		{
			System.out.println("editUnsteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	private void editQuasiSteadyFlowAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_QuasiUnsteadyFlowData();
		}
		catch (ComJniException e)
		{
			System.out.println("editQuasiSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	private void editSteadyFlowAction(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_SteadyFlowData();
		}
		catch (ComJniException e)
		{
			System.out.println("editSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

	/**
	 * Like the other helpers, this depends on doCommand having made the alternative's plan current
	 * before the editor is opened.
	 */
	private void editGeoData(ModelAlternative modelAlt)
	{
		RasWcfUtilities rasUtility = getRasUtility();
		if (rasUtility.tryLock() == false) return;
		try
		{
			getRas().edit_GeometricData();
		}
		catch (ComJniException e)
		{
			System.out.println("editGeoData:ComJniException " + e);
			e.printStackTrace();
		}
		finally
		{
			rasUtility.unlock();	
		}
	}

}
