package hec2.plugin.model;

import java.io.Serializable;

import org.jdom.Element;

/**
 * A place in a river model where a levee or dam may breach: the river, reach and station (or the
 * named node) and the water surface elevation that triggers the breach. It is sent to and read
 * from the model as a BreachLocation element.
 */
public class BreachLocation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _riverName;
	private String _reachName;
	private double _riverStation;
	private String _nodeName;
	private double _triggerWS;

	public String getRiverName() {
		return _riverName;
	}

	public String getReachName() {
		return _reachName;
	}

	public double getRiverStation() {
		return _riverStation;
	}

	public String getNodeName() {
		return _nodeName;
	}

	public double getTriggerWS() {
		return _triggerWS;
	}

	public Element getXMLElement() {
		Element elem = new Element("BreachLocation");
		addChild(elem, "River", _riverName);
		addChild(elem, "Reach", _reachName);
		addChild(elem, "Station", String.valueOf(_riverStation));
		addChild(elem, "Node", _nodeName);
		addChild(elem, "TriggerWS", String.valueOf(_triggerWS));
		return elem;
	}

	private static void addChild(Element parent, String name, String text) {
		if (text != null) {
			parent.addContent(new Element(name).setText(text));
		}
	}

	/** Reads the location from its element. @return false when the element names no river and reach */
	public boolean setXMLElement(Element elem) {
		_riverName = elem.getChildTextTrim("River");
		_reachName = elem.getChildTextTrim("Reach");
		_nodeName = elem.getChildTextTrim("Node");
		_riverStation = parse(elem.getChildTextTrim("Station"));
		_triggerWS = parse(elem.getChildTextTrim("TriggerWS"));
		return _riverName != null && _reachName != null;
	}

	private static double parse(String text) {
		try {
			return text == null ? Double.NaN : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public String toString() {
		return _riverName + " " + _reachName + " " + (_nodeName != null ? _nodeName : String.valueOf(_riverStation));
	}
}
