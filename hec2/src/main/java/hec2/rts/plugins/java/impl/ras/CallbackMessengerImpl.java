/*
 * An RMI remote object that receives XML callback messages and forwards them to the
 * RasPluginClient given at construction. send parses each message and reads its command attribute
 * as a ComputeMessageType. It then routes the CallbackData text to the client method for normal
 * messages, errors, status, log text or progress.
 */
package hec2.rts.plugins.java.impl.ras;

import com.rma.util.XMLUtilities;

import hec2.rts.plugin.XmlPluginUtils;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class CallbackMessengerImpl extends UnicastRemoteObject implements
		CallbackMessenger {

	private RasPluginClient _plugin;

	/**
	 * UnicastRemoteObject's constructor exports the object, which is why this constructor declares
	 * RemoteException.
	 */
	public CallbackMessengerImpl(RasPluginClient rasPluginClient)
			throws RemoteException {
		_plugin = rasPluginClient;
	}

	@Override
	public void send(String xmlMessage) throws RemoteException {
		XmlPluginUtils xmlUtils = _plugin.getXmlUtilities();
		Document msgDoc = xmlUtils.createDocument(xmlMessage);
		if (_plugin.isDebugXml()) {
			System.out.println("send: got callback:" + xmlMessage);
		}

		Element root = msgDoc.getRootElement();
		String msgTypeStr = root.getAttributeValue("command");
		ComputeMessageType msgType;
		// A missing or unrecognized command attribute makes valueOf throw, and the message is then
		// handled as Normal.
		try {
			msgType = ComputeMessageType.valueOf(msgTypeStr);
		} catch (Exception e) {
			msgType = ComputeMessageType.Normal;
		}
		String msg = XMLUtilities.getChildElementAsString(root, "CallbackData", "");

		switch (msgType) {
		case Normal:
			_plugin.addComputeMessage(msg);
			break;
		case Error:
			_plugin.addComputeErrorMessage(msg);
			break;
		case Status:
			_plugin.setComputeStatus(msg);
			break;
		case Log:
			_plugin.addComputeLogMessage(msg);
			break;
		case Progress:
			// Progress text is parsed as a double with 0 as the fallback, then narrowed to float,
			// e.g. "37.5" becomes 37.5f.
			_plugin.setComputeProgress((float) RMAIO.parseDouble(msg, 0.));
			break;
		default:
			break;
		}
	}

}
