// Stand-in for the host framework's new-name dialog: asks a name and a description for something
// new; a name that is empty or already taken is refused.
package hec.server;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Y extends JDialog
{
	private final JTextField _name = new JTextField(24);
	private final JTextField _description = new JTextField(24);
	private List<String> _existing = new ArrayList<>();
	private boolean _canceled = true;

	public Y(Component owner, boolean modal)
	{
		super(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner),
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.add(new JLabel("Name:"));
		fields.add(_name);
		fields.add(new JLabel("Description:"));
		fields.add(_description);
		getContentPane().add(fields, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(e -> ok());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void ok()
	{
		String n = _name.getText().trim();
		if (n.isEmpty() || _existing.stream().anyMatch(n::equalsIgnoreCase))
		{
			JOptionPane.showMessageDialog(this, n.isEmpty() ? "Enter a name." : "The name " + n + " is already used.");
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	/** The names in use (objects are taken by their text). */
	public void setExistingNames(List<?> names)
	{
		_existing = new ArrayList<>();
		for (Object o : names)
		{
			_existing.add(String.valueOf(o));
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Component.getName returns the name set with setName, but this override returns the trimmed
	 * text of the name field instead, so setName has no effect on what it gives back.
	 */
	@Override
	public String getName()
	{
		return _name.getText().trim();
	}

	public String getDescription()
	{
		return _description.getText().trim();
	}
}
