// Stand-in for the host framework's file chooser field: a text field holding a path, with a
// chooser opened by double click.
package hec.io;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class RmiFileChooserField extends JTextField {
	public RmiFileChooserField() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && isEnabled()) {
					JFileChooser chooser = new JFileChooser(getPath());
					if (chooser.showOpenDialog(RmiFileChooserField.this) == JFileChooser.APPROVE_OPTION) {
						setText(chooser.getSelectedFile().getAbsolutePath());
					}
				}
			}
		});
	}

	public String getPath() {
		return getText();
	}
}
