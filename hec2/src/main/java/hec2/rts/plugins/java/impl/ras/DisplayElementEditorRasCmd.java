/*
 * Opens the RAS editor for a map element named in the request. doCommand checks, in order, for a
 * model alternative, a GraphicElement child and its Type, then makes the alternative's plan
 * current; each failed check returns a Failed status at once. It then takes the RAS lock. Under
 * the lock, a cross-section type opens the RAS cross-section editor and a reach type reports Ok
 * with no editor. Any other type leaves the try block and ends in an unknown-type failure.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.map.graphicElements.GEI18n;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Command to display the appropriate editor for a map element 
 */

public class DisplayElementEditorRasCmd extends AbstractRasCommand {
	/**
	 * Command to display the appropriate editor for a map element.
	 */
	public DisplayElementEditorRasCmd() {
		super(RasCommandType.DisplayElementEditor);
	}
	
	/**
	 * Display the appropriate editor for a graphic element
	 * @param request is JDOM Document containing Command request
	 * @return Response formatted as String
	 */
	@Override
	public String doCommand(Document request){
		Element root = request.getRootElement();
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		RasWcfUtilities rasUtility = getRasUtility();
		getRasPlugin();

		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		if (modelAlt == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}
		// Get the map element
		Element geElem = root.getChild("GraphicElement");
		if (geElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"No GraphicElement specified");
			return xmlUtils.getXmlString(response);
		}
		@SuppressWarnings("unused")
		String geName = geElem.getTextTrim();	
		String geType = XMLUtilities.getChildElementAsString(geElem, "Type", null);
		if (geType == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"No GraphicElement Type specified");
			return xmlUtils.getXmlString(response);
		}
		
		// The plan is set before the lock is taken, so plan selection never runs while this
		// command holds the RAS lock.
		if (! setCurrentPlan(modelAlt, response)) {
			xmlUtils.addResponseStatus(response, 
					CommandStatus.Failed, "Failed to set Plan "+modelAlt.getName()+" as the active Plan");
			return xmlUtils.getXmlString(response);
		}

		if (! rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		
		try {
			// see if it is an XSection element.
			if (GEI18n.getI18n("GraphicElement.XSection").getText().equals(geType)) {
				String[] xsectionInfo = getXSectionInfo(geElem, response);
				// A null result returns the response without adding a status here; the finally
				// block still unlocks.
				if (xsectionInfo == null) return xmlUtils.getXmlString(response);
				// Element 0 is used as reach, 1 as river and 2 as station, while edit_XS receives
				// river before reach, the reverse of the array order.
				String[] reach = {xsectionInfo[0]};
				String[] river = {xsectionInfo[1]};
				String[] rs = {xsectionInfo[2]};
				_HECRASController ras = getRas();
				try {
					ras.edit_XS(river, reach, rs);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
				}
				catch (ComJniException e) {
					System.out.println("RASPlugin.displayEditor:ComJniException displaying XSection editor "+e);
					e.printStackTrace();
					xmlUtils.addResponseStatus(response, CommandStatus.Failed,
							"Error displaying XSection Editor. Error:"+e.getMessage());
				}
				return xmlUtils.getXmlString(response);
			}
			// See if it is a Reach element
			if (GEI18n.getI18n("GraphicElement.Reach").getText().equals(geType)) {
				// No Reach editor in RAS
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Reach Editor");
				return xmlUtils.getXmlString(response);
			}
		}
		finally {
			rasUtility.unlock();
		}

		// If here, the element is of an unknown type
		xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Unknown Element Type to edit. Type="+geType);
		return xmlUtils.getXmlString(response);
	}

}
