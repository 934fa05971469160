package hec2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named program order: the models of a forecast run in the order they compute.
 */
public class ProgramOrder implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	private final List<ProgramOrderItem> _items = new ArrayList<>();

	public ProgramOrder(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/** The items in compute order; each item's index is set to its place in this order (from 1). */
	public List<ProgramOrderItem> getProgramOrderItemList() {
		for (int i = 0; i < _items.size(); i++) {
			_items.get(i).setIndex(i + 1);
		}
		return _items;
	}

	/** Adds a copy of the item, which keeps this order's own place and input model. */
	public void addProgramOrderItem(ProgramOrderItem item) {
		if (item != null && !_items.contains(item)) {
			_items.add(new ProgramOrderItem(item));
		}
	}

	/** The item of the program (plug-in) name in this order, null when the order has none. */
	public ProgramOrderItem getProgramOrderItem(String programName) {
		for (ProgramOrderItem item : getProgramOrderItemList()) {
			if (item.getName() != null && item.getName().equalsIgnoreCase(programName)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return _name;
	}
}
