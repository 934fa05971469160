// Stand-in for the host framework's object chooser: a modal list of named objects with name and
// description fields. Modes: 2 delete, 3 new, 4 open, 5 copy, 6 rename. Open and delete take the
// selected object; new, copy and rename take the typed name and description.
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ObjectChooser extends JDialog
{
	private final int _mode;
	private final JTable _table;
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Name", "Description"}, 0)
	{
		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	};
	private final JLabel _titleLabel = new JLabel();
	private final JLabel _typeLabel = new JLabel();
	private final JTextField _nameField = new JTextField(24);
	private final JTextField _descriptionField = new JTextField(24);
	private List<?> _objects = new ArrayList<>();
	private boolean _ok;
	private Object _selected;

	/** flags: options of the real chooser; this one has none. */
	public ObjectChooser(Window owner, boolean modal, int mode, long flags)
	{
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_mode = mode;
		_table = new JTable(_model);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.getSelectionModel().addListSelectionListener(e -> {
			int row = _table.getSelectedRow();
			if (!e.getValueIsAdjusting() && row >= 0)
			{
				_nameField.setText(String.valueOf(_model.getValueAt(row, 0)));
				_descriptionField.setText(String.valueOf(_model.getValueAt(row, 1)));
			}
		});
		boolean typed = mode == 3 || mode == 5 || mode == 6;
		_nameField.setEditable(typed);
		_descriptionField.setEditable(typed);
		JPanel fields = new JPanel(new GridLayout(0, 2));
		fields.add(new JLabel("Name:"));
		fields.add(_nameField);
		fields.add(new JLabel("Description:"));
		fields.add(_descriptionField);
		JPanel top = new JPanel(new GridLayout(0, 1));
		top.add(_titleLabel);
		top.add(_typeLabel);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(fields, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(e -> accept());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(440, 360);
		setLocationRelativeTo(owner);
	}

	private void accept()
	{
		int row = _table.getSelectedRow();
		_selected = row >= 0 ? _objects.get(_table.convertRowIndexToModel(row)) : null;
		boolean typed = _mode == 3 || _mode == 5 || _mode == 6;
		if (typed ? _nameField.getText().isBlank() : _selected == null)
		{
			return;
		}
		_ok = true;
		setVisible(false);
	}

	public void setObjectList(List<?> objects)
	{
		_objects = objects == null ? new ArrayList<>() : objects;
		_model.setRowCount(0);
		for (Object o : _objects)
		{
			_model.addRow(new Object[] {nameOf(o), descriptionOf(o)});
		}
	}

	private static String nameOf(Object o)
	{
		Object n = call(o, "getName");
		return n == null ? String.valueOf(o) : n.toString();
	}

	private static String descriptionOf(Object o)
	{
		Object d = call(o, "getDescription");
		return d == null ? "" : d.toString();
	}

	private static Object call(Object o, String getter)
	{
		try
		{
			return o.getClass().getMethod(getter).invoke(o);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	/** True when the user closed the chooser with OK. */
	public boolean ok()
	{
		return _ok;
	}

	public Object getSelectedObject()
	{
		return _selected;
	}

	/** The name typed or picked (the component name while the dialog is built). */
	@Override
	public String getName()
	{
		return _nameField == null ? super.getName() : _nameField.getText().trim();
	}

	/** The description typed or picked. */
	public String getDescription()
	{
		return _descriptionField.getText().trim();
	}

	public void setTitleLabel(String text)
	{
		_titleLabel.setText(text);
	}

	public void setTypeName(String name)
	{
		_typeLabel.setText(name);
	}
}
