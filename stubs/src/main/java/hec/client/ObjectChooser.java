// Stand-in for the host framework's object chooser: a modal list of objects in a table; the user
// picks one.
package hec.client;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ObjectChooser extends JDialog
{
	public static final int OPEN = 1, SAVE = 2, DELETE = 3, SELECT = 4;

	protected final JTable _idTable;
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Name", "Description"}, 0)
	{
		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	};
	private final JLabel _titleLabel = new JLabel();
	private List<?> _objects = new ArrayList<>();
	private String _typeName = "";
	private boolean _canceled = true;
	private Object _selected;

	public ObjectChooser(Window owner, boolean modal, List<?> objects, int mode)
	{
		this(owner, modal, objects, mode, false);
	}

	public ObjectChooser(Window owner, boolean modal, List<?> objects, int mode, boolean option)
	{
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		_idTable = new JTable(_model)
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				return getTableToolTipText(e.getPoint());
			}
		};
		getContentPane().add(_titleLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_idTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(e -> ok());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setObjectList(objects);
		setSize(420, 320);
		setLocationRelativeTo(owner);
	}

	/** The tooltip of the table at a point; none by default. */
	protected String getTableToolTipText(Point p)
	{
		return null;
	}

	public void setObjectList(List<?> objects)
	{
		_objects = objects == null ? new ArrayList<>() : objects;
		_model.setRowCount(0);
		for (Object o : _objects)
		{
			_model.addRow(new Object[] {String.valueOf(o), getDescription(o)});
		}
	}

	/** The description column of an object: its getDescription() when it has one. */
	public String getDescription(Object o)
	{
		try
		{
			Object d = o.getClass().getMethod("getDescription").invoke(o);
			return d == null ? "" : d.toString();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return "";
		}
	}

	/** Takes the selected row and closes. */
	public void ok()
	{
		int row = _idTable.getSelectedRow();
		if (row >= 0 && row < _objects.size())
		{
			_selected = _objects.get(_idTable.convertRowIndexToModel(row));
			_canceled = false;
		}
		setVisible(false);
	}

	public Object getSelectedObject()
	{
		return _selected;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setTitleLabel(String text)
	{
		_titleLabel.setText(text);
	}

	public void setTypeName(String name)
	{
		_typeName = name;
	}

	public String getTypeName()
	{
		return _typeName;
	}
}
