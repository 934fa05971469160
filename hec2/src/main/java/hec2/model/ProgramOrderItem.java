package hec2.model;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * One model (plug-in) in the program order: its key name, description, short name, icon and its
 * place in the order. Each plug-in makes one when it is built; the item is then registered under
 * its name so that the program order and the toolbars find it by the model's program name. Each
 * program order holds its own copy of the item, with its own place and input model; items are
 * equal when they are of the same model.
 */
public class ProgramOrderItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final List<ProgramOrderItem> _items = new ArrayList<>();

	private final String _name;
	private final String _description;
	private final boolean _enableOrdering;
	private int _index;
	private final String _shortName;
	private final String _iconPath;
	/** The index of the model that gives this one its input, -1 for none. */
	private int _inputModelNumber = -1;
	private transient Icon _icon;

	/**
	 * @param name the model's program name, the key it is found under
	 * @param description what the model does
	 * @param enableOrdering whether the user may move the model in the order
	 * @param index the model's default place in the order
	 * @param shortName the name shown on buttons
	 * @param iconPath the resource path of the model's icon
	 */
	public ProgramOrderItem(String name, String description, boolean enableOrdering, int index, String shortName, String iconPath) {
		_name = name;
		_description = description;
		_enableOrdering = enableOrdering;
		_index = index;
		_shortName = shortName;
		_iconPath = iconPath;
		synchronized (_items) {
			_items.removeIf(item -> item._name != null && item._name.equals(name));
			_items.add(this);
		}
	}

	/** A copy for one program order, not registered. */
	ProgramOrderItem(ProgramOrderItem item) {
		_name = item._name;
		_description = item._description;
		_enableOrdering = item._enableOrdering;
		_index = item._index;
		_shortName = item._shortName;
		_iconPath = item._iconPath;
		_icon = item._icon;
	}

	/** The registered item of the program name, null when no plug-in registered one. */
	public static ProgramOrderItem getProgramOrderItem(String name) {
		synchronized (_items) {
			for (ProgramOrderItem item : _items) {
				if (item._name != null && item._name.equalsIgnoreCase(name)) {
					return item;
				}
			}
		}
		return null;
	}

	public static void removeProgramOrderItem(ProgramOrderItem item) {
		synchronized (_items) {
			_items.remove(item);
		}
	}

	/** The registered items, in their order. */
	public static List<ProgramOrderItem> getProgramOrderItems() {
		List<ProgramOrderItem> list;
		synchronized (_items) {
			list = new ArrayList<>(_items);
		}
		list.sort(Comparator.comparingInt(ProgramOrderItem::getIndex));
		return list;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public int getInputModelNumber() {
		return _inputModelNumber;
	}

	/** @param number the index of the model that gives this one its input, -1 for none */
	public void setInputModelNumber(int number) {
		_inputModelNumber = number;
	}

	/** The model's icon, loaded from its resource path; null when there is none. */
	public Icon getIcon() {
		if (_icon == null && _iconPath != null) {
			URL url = ProgramOrderItem.class.getClassLoader().getResource(_iconPath);
			if (url != null) {
				_icon = new ImageIcon(url);
			}
		}
		return _icon;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProgramOrderItem && (_name == null ? o == this : _name.equalsIgnoreCase(((ProgramOrderItem) o)._name));
	}

	@Override
	public int hashCode() {
		return _name == null ? 0 : _name.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return _shortName != null ? _shortName : _name;
	}
}
