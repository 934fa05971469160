// Stand-in for the host framework's wild-card entry dialog: the user types a file pattern.
package hec.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WildcardFileSelector extends JDialog
{
	private final JTextField _text = new JTextField(24);
	private boolean _canceled = true;

	public WildcardFileSelector(Component parent, boolean modal)
	{
		super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), "File Pattern",
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		getContentPane().add(_text, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			_canceled = false;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public void setSelection(String pattern)
	{
		_text.setText(pattern);
	}

	public String getSelection()
	{
		return _text.getText().trim();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
