/*
 * Imports a river model project into the watershed, as RASPlugin.importWatershed does: the project named
 * by ProjectFileName is opened and saved as DestinationProjectFile under the controller lock, and the
 * links of its plans are copied beside it.
 */
package hec2.rts.plugins.java.impl.ras;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.rts.plugin.XmlPluginUtils;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

public class ImportDataRasCmd extends AbstractRasCommand
{

	public ImportDataRasCmd()
	{
		super(RasCommandType.ImportData);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Element root = request.getRootElement();
		Document response = xmlUtils.createResponseDocument(request);
		String source = root.getChildTextTrim("ProjectFileName");
		String destination = root.getChildTextTrim("DestinationProjectFile");
		// getChildTextTrim returns null when the child is absent. A missing source or destination
		// gives UnableToProcess, and the message shows both values.
		if (source == null || destination == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess,
				"Source and/or destination project undefined. Source=" + source + " destination=" + destination);
			return xmlUtils.getXmlString(response);
		}
		RasWcfUtilities rasUtility = getRasUtility();
		// The null check comes first, so tryLock runs only when a controller exists.
		if (getRas() == null || !rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "The River Model is not available");
			return xmlUtils.getXmlString(response);
		}
		try
		{
			// The destination's parent folders are created before the save-as, so it has a folder
			// to write into.
			new File(destination).getParentFile().mkdirs();
			// The order matters: open the source, save it under the destination, then copy the
			// plan links from the source path to the destination path.
			getRas().project_Open(source);
			getRasPlugin().getRealRas().project_SaveAs(new String[] {destination});
			rasUtility.copyLinks(source, destination);
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "River Model import complete");
		}
		catch (ComJniException | IOException e)
		{
			System.out.println("ImportDataRasCmd:" + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		finally
		{
			// This runs only after tryLock has succeeded, so the lock taken above is always
			// released, whether the import worked or failed.
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}
}
