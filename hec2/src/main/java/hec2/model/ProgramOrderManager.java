package hec2.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Keeps a watershed's program orders in one XML file of the watershed directory. A program
 * order names its models by their program names; they are matched to the items the plug-ins
 * registered when the file is read. When the file does not exist yet, one order named "Default"
 * holds every registered model in its default place.
 */
public class ProgramOrderManager
{
	private static final Logger LOGGER = Logger.getLogger(ProgramOrderManager.class.getName());

	private final File _file;
	private final List<ProgramOrder> _programOrders = new ArrayList<>();
	private final List<ProgramOrderListener> _listeners = new ArrayList<>();
	private boolean _readFailed;

	public ProgramOrderManager(File file) {
		_file = file;
		load();
	}

	public File getFile() {
		return _file;
	}

	public void addProgramOrderListener(ProgramOrderListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeProgramOrderListener(ProgramOrderListener listener) {
		_listeners.remove(listener);
	}

	public List<ProgramOrder> getProgramOrderList() {
		return _programOrders;
	}

	/** Every model the plug-ins registered, in their default order. */
	public List<ProgramOrderItem> getProgramOrderItemList() {
		return ProgramOrderItem.getProgramOrderItems();
	}

	public ProgramOrder getProgramOrder(String name) {
		for (ProgramOrder po : _programOrders) {
			if (po.getName() != null && po.getName().equalsIgnoreCase(name)) {
				return po;
			}
		}
		return null;
	}

	/** Adds a new program order, tells the listeners and saves the file. */
	public void addProgramOrder(ProgramOrder po) {
		_programOrders.add(po);
		for (ProgramOrderListener l : new ArrayList<>(_listeners)) {
			l.programOrderCreated(po);
		}
		save();
	}

	/** Deletes the program order unless a listener keeps it. @return true when it was deleted */
	public boolean deleteProgramOrder(ProgramOrder po) {
		for (ProgramOrderListener l : new ArrayList<>(_listeners)) {
			if (!l.programOrderDeleting(po)) {
				return false;
			}
		}
		_programOrders.remove(po);
		for (ProgramOrderListener l : new ArrayList<>(_listeners)) {
			l.programOrderDeleted(po);
		}
		save();
		return true;
	}

	private void load() {
		_programOrders.clear();
		if (_file == null || !_file.isFile()) {
			ProgramOrder po = new ProgramOrder("Default");
			for (ProgramOrderItem item : getProgramOrderItemList()) {
				po.addProgramOrderItem(item);
			}
			_programOrders.add(po);
			return;
		}
		try {
			Element root = new SAXBuilder().build(_file).getRootElement();
			for (Object o : root.getChildren("ProgramOrder")) {
				Element poElem = (Element) o;
				ProgramOrder po = new ProgramOrder(poElem.getAttributeValue("Name"));
				po.setDescription(poElem.getAttributeValue("Description"));
				for (Object c : poElem.getChildren("Item")) {
					Element itemElem = (Element) c;
					po.addProgramOrderItem(ProgramOrderItem.getProgramOrderItem(itemElem.getAttributeValue("Name")));
					ProgramOrderItem item = po.getProgramOrderItem(itemElem.getAttributeValue("Name"));
					if (item != null && itemElem.getAttributeValue("InputModel") != null) {
						try {
							item.setInputModelNumber(Integer.parseInt(itemElem.getAttributeValue("InputModel")));
						} catch (NumberFormatException e) {
							LOGGER.log(Level.WARNING, "Bad input model of " + item.getName() + " in " + _file, e);
						}
					}
				}
				_programOrders.add(po);
			}
		} catch (JDOMException | IOException e) {
			_readFailed = true;
			LOGGER.log(Level.WARNING, "Failed to read program orders from " + _file, e);
		}
	}

	/** Writes the program orders to the file. @return true on success */
	public boolean save() {
		if (_file == null || _readFailed) {
			return false;
		}
		Element root = new Element("ProgramOrders");
		for (ProgramOrder po : _programOrders) {
			Element poElem = new Element("ProgramOrder");
			poElem.setAttribute("Name", po.getName() == null ? "" : po.getName());
			if (po.getDescription() != null) {
				poElem.setAttribute("Description", po.getDescription());
			}
			for (ProgramOrderItem item : po.getProgramOrderItemList()) {
				Element itemElem = new Element("Item");
				itemElem.setAttribute("Name", item.getName());
				itemElem.setAttribute("InputModel", String.valueOf(item.getInputModelNumber()));
				poElem.addContent(itemElem);
			}
			root.addContent(poElem);
		}
		File dir = _file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(_file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Failed to write program orders to " + _file, e);
			return false;
		}
	}
}
