/*
 * Shuts down the RAS controller and then the JVM in answer to an exit request. Every path reports
 * an Ok status and schedules the JVM exit: when no controller is running, when shutdown succeeds,
 * and when stopping RAS throws.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import hec2.rts.plugin.XmlPluginUtils;

import org.jdom.Document;

public class ExitRasCmd extends AbstractRasCommand
{
	public ExitRasCmd()
	{
		super(RasCommandType.Exit);
	}

	@Override
	public String doCommand(Document request)
	{
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		_HECRASController ras = RasPluginServerImpl.getInstance().getRas();
		if (ras == null)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Ras Running");
			shutDownJvm();
			return xmlUtils.getXmlString(response);
		}
		
		try
		{
			// The check-in service is stopped before RAS quits, and only if one was created.
			if (RasPluginServerImpl.getInstance()._clientCheckInService != null)
			{
				RasPluginServerImpl.getInstance()._clientCheckInService.stopCheckInService();
			}
			ras.quitRas();
			ras.release();
			// The exit runs on a delayed thread, so adding the status below and returning the XML
			// string can still complete before the process ends.
			shutDownJvm();
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Shutting Down");
		}
		catch(Exception e)
		{
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Shutting Down. Exception stopping RAS " + e);
			System.out.println("close(RAS):ComJniException "+e);
			shutDownJvm();
		}
		return xmlUtils.getXmlString(response);
	}

	// exits the JVM after a short delay on a separate thread
	private void shutDownJvm() {
		Thread t = new Thread("Shutdown thread")
		{
		    @Override
			public void run() {
		    	try { Thread.sleep(2000); } catch (InterruptedException e) {}
		    	System.exit(0);
		    }
		};
		t.start();		
	}

}
