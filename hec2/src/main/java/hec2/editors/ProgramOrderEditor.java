/*
 * Reads the program orders from the project's ProgramOrderManager into a combo box and lists the
 * selected order's items, rebuilding that list from the order whenever the selection or the order
 * changes. In advanced mode, edits go straight to the ProgramOrder objects and the manager. OK
 * then only calls save, and Close hides the dialog without undoing changes already made. The
 * constructor shows the dialog itself; when the project or its manager is missing it reports an
 * error and returns before building any control.
 */
package hec2.editors;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.watershed.model.StudyProject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the watershed's program orders: the models of each, in the order they compute. In the
 * advanced mode program orders may be added and deleted, and their models added, removed,
 * moved and given the model their input comes from; OK saves the program orders.
 */
public class ProgramOrderEditor extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null only when the project gave no manager, and then the constructor returns before any
	 * control could use it.
	 */
	private final ProgramOrderManager _manager;
	private final JComboBox<ProgramOrder> _orderCombo = new JComboBox<>();
	private final DefaultListModel<ProgramOrderItem> _itemsModel = new DefaultListModel<>();
	private final JList<ProgramOrderItem> _itemsList = new JList<>(_itemsModel);

	public ProgramOrderEditor(Frame owner, StudyProject project, boolean modal, boolean advanced) {
		super(owner, "Program Order", modal);
		// A null project is handled the same way as a project without a manager.
		_manager = project == null ? null : project.getProgramOrderManager();
		if (_manager == null) {
			JOptionPane.showMessageDialog(owner, "The watershed has no program orders.", "Program Order", JOptionPane.ERROR_MESSAGE);
			return;
		}
		for (ProgramOrder po : _manager.getProgramOrderList()) {
			_orderCombo.addItem(po);
		}
		// The listener is attached after the combo is filled, so the initial items do not trigger
		// fillItems; the list is filled once near the end instead.
		_orderCombo.addActionListener(e -> fillItems());

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Program Order:"));
		top.add(_orderCombo);
		JPanel side = new JPanel(new GridLayout(0, 1, 3, 3));
		if (advanced) {
			JButton newBtn = new JButton("New...");
			JButton deleteBtn = new JButton("Delete");
			JButton addBtn = new JButton("Add Model...");
			JButton removeBtn = new JButton("Remove Model");
			JButton upBtn = new JButton("Move Up");
			JButton downBtn = new JButton("Move Down");
			JButton inputBtn = new JButton("Input Model...");
			inputBtn.addActionListener(e -> setInputModel());
			newBtn.addActionListener(e -> newOrder());
			deleteBtn.addActionListener(e -> deleteOrder());
			addBtn.addActionListener(e -> addItem());
			removeBtn.addActionListener(e -> removeItem());
			// Move Up shifts the selected item one place toward the start (-1), and Move Down one
			// place toward the end (+1).
			upBtn.addActionListener(e -> moveItem(-1));
			downBtn.addActionListener(e -> moveItem(1));
			for (JButton b : new JButton[] {newBtn, deleteBtn, addBtn, removeBtn, upBtn, downBtn, inputBtn}) {
				side.add(b);
			}
		}
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Close");
		ok.addActionListener(e -> {
			_manager.save();
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Only advanced mode offers OK, so the plain view can close but never saves.
		if (advanced) {
			buttons.add(ok);
		}
		buttons.add(cancel);
		JPanel sidePanel = new JPanel(new BorderLayout());
		sidePanel.add(side, BorderLayout.NORTH);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_itemsList), BorderLayout.CENTER);
		getContentPane().add(sidePanel, BorderLayout.EAST);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		fillItems();
		setSize(450, 350);
		setLocationRelativeTo(owner);
		// For a modal dialog this call blocks until the dialog is hidden, which is why it comes
		// last.
		setVisible(true);
	}

	private ProgramOrder selectedOrder() {
		return (ProgramOrder) _orderCombo.getSelectedItem();
	}

	private void fillItems() {
		_itemsModel.clear();
		ProgramOrder po = selectedOrder();
		if (po != null) {
			for (ProgramOrderItem item : po.getProgramOrderItemList()) {
				_itemsModel.addElement(item);
			}
		}
	}

	private void newOrder() {
		String name = JOptionPane.showInputDialog(this, "Name of the new program order:");
		// A cancelled prompt gives null, and blank names are ignored too. The name is trimmed
		// before the lookup, so " A " clashes with an existing "A".
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		if (_manager.getProgramOrder(name.trim()) != null) {
			JOptionPane.showMessageDialog(this, "A program order named " + name.trim() + " exists.");
			return;
		}
		ProgramOrder po = new ProgramOrder(name.trim());
		// The order goes to the manager and the combo, then is selected, which fires the combo
		// listener and shows its empty item list.
		_manager.addProgramOrder(po);
		_orderCombo.addItem(po);
		_orderCombo.setSelectedItem(po);
	}

	private void deleteOrder() {
		ProgramOrder po = selectedOrder();
		// The order leaves the combo only when the manager reports it deleted; the combo then
		// selects another order and the listener refills the list.
		if (po != null && _manager.deleteProgramOrder(po)) {
			_orderCombo.removeItem(po);
		}
	}

	private void addItem() {
		ProgramOrder po = selectedOrder();
		if (po == null) {
			return;
		}
		// Only items not already in the order are offered. removeAll is applied to the list the
		// manager returns, and when every item is already in the order no prompt appears.
		List<ProgramOrderItem> items = _manager.getProgramOrderItemList();
		items.removeAll(po.getProgramOrderItemList());
		if (items.isEmpty()) {
			return;
		}
		Object item = JOptionPane.showInputDialog(this, "Model to add:", "Add Model", JOptionPane.PLAIN_MESSAGE, null,
				items.toArray(), items.get(0));
		if (item != null) {
			po.addProgramOrderItem((ProgramOrderItem) item);
			fillItems();
		}
	}

	private void removeItem() {
		ProgramOrder po = selectedOrder();
		ProgramOrderItem item = _itemsList.getSelectedValue();
		if (po != null && item != null) {
			// Removes the item through the list the order returns, then rebuilds the view from the
			// order.
			po.getProgramOrderItemList().remove(item);
			fillItems();
		}
	}

	/** Names the model, earlier in the order, that gives the selected model its input. */
	private void setInputModel() {
		ProgramOrder po = selectedOrder();
		int i = _itemsList.getSelectedIndex();
		if (po == null || i < 0) {
			return;
		}
		List<Object> choices = new java.util.ArrayList<>();
		choices.add("None");
		// Only items before the selection are offered; selecting index 2 offers None plus items 0
		// and 1, and the first item gets only None.
		choices.addAll(po.getProgramOrderItemList().subList(0, i));
		Object choice = JOptionPane.showInputDialog(this, "Model that gives the input:", "Input Model",
				JOptionPane.PLAIN_MESSAGE, null, choices.toArray(), choices.get(0));
		if (choice != null) {
			// None stores -1; otherwise the chosen item's getIndex() value is stored, not its
			// position in this list.
			_itemsModel.get(i).setInputModelNumber(choice instanceof ProgramOrderItem ? ((ProgramOrderItem) choice).getIndex() : -1);
		}
	}

	private void moveItem(int step) {
		ProgramOrder po = selectedOrder();
		int i = _itemsList.getSelectedIndex();
		// The move is ignored with no selection or when the step would leave the list: Move Up on
		// index 0 gives -1, and Move Down on the last index gives size.
		if (po == null || i < 0 || i + step < 0 || i + step >= _itemsModel.size()) {
			return;
		}
		List<ProgramOrderItem> list = po.getProgramOrderItemList();
		// remove(i) runs before add, so moving index 1 down takes the item out, the next item
		// slides to 1, and the item is inserted at 2, after it.
		list.add(i + step, list.remove(i));
		fillItems();
		// Reselects the moved item so repeated clicks keep moving the same one.
		_itemsList.setSelectedIndex(i + step);
	}
}
