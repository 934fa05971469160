// Stand-in for the host framework's object chooser: a dialog with a table of objects (their
// names and descriptions) from which the user picks one or more. The base of the plain and the
// check box choosers.
package com.rma.client;

import com.rma.model.ManagerProxy;
import com.rma.model.Manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractObjectChooser extends JDialog
{
	public static final int NEW = 1;
	public static final int DELETE = 2;
	public static final int OPEN = 4;

	/** Table model of the chooser: one row an object. */
	public static class ObjectTableModel extends AbstractTableModel
	{
		private final List<Object> _objects = new ArrayList<>();
		private final List<Boolean> _checked = new ArrayList<>();
		private final boolean _checkBoxes;

		public ObjectTableModel(boolean checkBoxes)
		{
			_checkBoxes = checkBoxes;
		}

		public void setObjects(List objects)
		{
			_objects.clear();
			_checked.clear();
			if (objects != null)
			{
				for (Object o : objects)
				{
					_objects.add(o);
					_checked.add(Boolean.FALSE);
				}
			}
			fireTableDataChanged();
		}

		public Object getObjectAt(int row)
		{
			return row >= 0 && row < _objects.size() ? _objects.get(row) : null;
		}

		public List<Object> getCheckedObjects()
		{
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < _objects.size(); i++)
			{
				if (_checked.get(i))
				{
					list.add(_objects.get(i));
				}
			}
			return list;
		}

		@Override
		public int getRowCount()
		{
			return _objects.size();
		}

		@Override
		public int getColumnCount()
		{
			return _checkBoxes ? 3 : 2;
		}

		@Override
		public String getColumnName(int col)
		{
			int c = _checkBoxes ? col : col + 1;
			return c == 0 ? "" : c == 1 ? "Name" : "Description";
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			return _checkBoxes && col == 0 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return _checkBoxes && col == 0;
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			if (_checkBoxes && col == 0)
			{
				_checked.set(row, Boolean.TRUE.equals(value));
			}
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			int c = _checkBoxes ? col : col + 1;
			Object o = _objects.get(row);
			if (c == 0)
			{
				return _checked.get(row);
			}
			if (c == 1)
			{
				return o instanceof ManagerProxy ? ((ManagerProxy) o).getName()
					: o instanceof Manager ? ((Manager) o).getName() : String.valueOf(o);
			}
			return o instanceof ManagerProxy ? ((ManagerProxy) o).getDescription()
				: o instanceof Manager ? ((Manager) o).getDescription() : "";
		}
	}

	protected final JTable _idTable;
	protected final ObjectTableModel _idTableModel;
	private final JLabel _titleLabel = new JLabel();
	private final JButton _okButton = new JButton("OK");
	private final JPanel _top = new JPanel(new BorderLayout());
	private boolean _canceled = true;
	private String _typeName = "";
	private String _confirmMsg;
	private String _confirmTitle;

	protected AbstractObjectChooser(Window parent, boolean modal, List objects)
	{
		this(parent, modal, objects, OPEN);
	}

	protected AbstractObjectChooser(Window parent, boolean modal, List objects, int mode)
	{
		this(parent, modal, objects, mode, false);
	}

	protected AbstractObjectChooser(Window parent, boolean modal, List objects, int mode, boolean checkBoxes)
	{
		super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_idTableModel = new ObjectTableModel(checkBoxes);
		_idTable = new JTable(_idTableModel)
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				return getTableToolTipText(e.getPoint());
			}
		};
		_idTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_idTableModel.setObjects(objects);
		// until the caller names them, the title tells what the chooser does and the label what kind it lists
		_typeName = typeName(objects);
		_titleLabel.setText(_typeName);
		setTitle(((mode == DELETE ? "Delete " : mode == OPEN ? "Open " : "Select ") + _typeName).trim());
		getContentPane().setLayout(new BorderLayout());
		_top.add(_titleLabel, BorderLayout.NORTH);
		getContentPane().add(_top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_idTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancel = new JButton("Cancel");
		_okButton.setText(mode == DELETE ? "Delete" : mode == OPEN ? "Open" : "OK");
		_okButton.addActionListener(e -> okAction());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(_okButton);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(450, 350);
		setLocationRelativeTo(parent);
	}

	protected AbstractObjectChooser(Window parent, boolean modal, List objects, int mode, long flags, int confirmMode)
	{
		this(parent, modal, objects, mode);
	}

	protected AbstractObjectChooser(Window parent, boolean modal, int mode, long flags)
	{
		this(parent, modal, null, mode);
	}

	/** The kind of the managers listed, in words ("GridSet" gives "Grid Set"); "" for other objects. */
	private static String typeName(List objects)
	{
		Object o = objects == null || objects.isEmpty() ? null : objects.get(0);
		String name = o instanceof ManagerProxy ? ((ManagerProxy) o).getClassName() : o instanceof Manager ? o.getClass().getName() : null;
		return name == null ? "" : name.substring(name.lastIndexOf('.') + 1).replaceAll("([a-z])([A-Z])", "$1 $2");
	}

	protected JPanel getTopPanel()
	{
		return _top;
	}

	private void okAction()
	{
		// a chooser of check boxes may be left with none checked
		if (selectedList().isEmpty() && !_idTableModel._checkBoxes)
		{
			return;
		}
		if (_confirmMsg != null && JOptionPane.showConfirmDialog(this, _confirmMsg, _confirmTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	/** Tool tip of the table cell at the point (the row's object). */
	protected String getTableToolTipText(Point p)
	{
		int row = _idTable.rowAtPoint(p);
		Object o = _idTableModel.getObjectAt(row);
		return o == null ? null : String.valueOf(o);
	}

	public void setObjectList(List objects)
	{
		_idTableModel.setObjects(objects);
	}

	public void setTitleLabel(String text)
	{
		_titleLabel.setText(text);
	}

	public void setTypeName(String typeName)
	{
		_typeName = typeName;
		_titleLabel.setText(typeName);
	}

	public String getTypeName()
	{
		return _typeName;
	}

	public void setBtnText(String text, int button)
	{
		_okButton.setText(text);
	}

	/** Question asked before the chooser closes with OK. */
	public void setCustomConfirmMsg(String message, String title, int mode)
	{
		_confirmMsg = message;
		_confirmTitle = title;
	}

	public void setMultipleSelectionsAllowed(boolean allowed)
	{
		_idTable.setSelectionMode(allowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
	}

	public void setTableCellRenderer(TableCellRenderer renderer)
	{
		_idTable.setDefaultRenderer(Object.class, renderer);
		_idTable.setDefaultRenderer(String.class, renderer);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public boolean ok()
	{
		return !_canceled;
	}

	public Object getSelectedObject()
	{
		List<Object> list = selectedList();
		return list.isEmpty() ? null : list.get(0);
	}

	/** The chosen objects. */
	protected List selectedList()
	{
		List<Object> list = new ArrayList<>();
		for (int row : _idTable.getSelectedRows())
		{
			list.add(_idTableModel.getObjectAt(_idTable.convertRowIndexToModel(row)));
		}
		return list;
	}
}
