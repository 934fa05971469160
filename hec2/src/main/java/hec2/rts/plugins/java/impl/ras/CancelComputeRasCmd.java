/*
 * Handles CancelCompute by asking the RAS controller to cancel the running compute and reporting
 * Ok or Failed from the boolean it returns.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class CancelComputeRasCmd extends AbstractRasCommand {

	public CancelComputeRasCmd() {
		super(RasCommandType.CancelCompute);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document responseDoc = xmlUtils.createResponseDocument(request);

		try {
			// Any exception from the cancel call is caught and its message returned with a Failed
			// status.
			boolean rv = getRas().compute_Cancel();
			xmlUtils.addResponseStatus(responseDoc, rv ? CommandStatus.Ok : CommandStatus.Failed, "");
		} catch (Exception e) {
			System.out.println("ComJniException " + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, e.getMessage());
		}
		return xmlUtils.getXmlString(responseDoc);
	}
}
