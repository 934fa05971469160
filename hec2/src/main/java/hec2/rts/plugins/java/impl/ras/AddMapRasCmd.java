/*
 * Handles the AddMap request by checking that a MapPath element is present and that RAS is
 * running, then taking the RAS lock. It then replies Ok with a message that the function is no
 * longer supported, and it never passes the map path to RAS.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class AddMapRasCmd extends AbstractRasCommand {
	public AddMapRasCmd() {
		super(RasCommandType.AddMap);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);

		Element root = request.getRootElement();
		Element mapPathElem = root.getChild("MapPath");
		// A missing MapPath answers UnableToProcess and returns before the controller or the lock
		// is touched.
		if (mapPathElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess, "No Map Path to add element specified");
			return xmlUtils.getXmlString(response);			
		}
		String mapPath = mapPathElem.getTextTrim();
		if (mapPath == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess, "No Map Path to add specified");
			return xmlUtils.getXmlString(response);			
		}

		_HECRASController ras = getRas();
		RasWcfUtilities rasUtility = getRasUtility();
		// RAS not running is not reported as an error: the reply is Ok.
		if (ras == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Ras Running");
			return xmlUtils.getXmlString(response);			
		}
		if (!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		// The try only builds the reply; finally releases the lock taken just above on both the
		// normal and the exception path.
		try {
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Function no longer supported by RAS");
			return xmlUtils.getXmlString(response);
		} catch (Exception e) {
			System.out.println("addMap:ComJniException " + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to add map to RAS. Error:" + e);
			return xmlUtils.getXmlString(response);
		} finally {
			rasUtility.unlock();
		}
	}

}
