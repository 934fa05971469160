/*
 * Retargets a file chooser when one of its named buttons is pressed: the button's name is taken as
 * a directory path, and the nearest JFileChooser ancestor is moved there. Unnamed buttons,
 * non-button sources and buttons outside a chooser do nothing.
 */
package hec2.rts.editors.extract;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

class ExtractGroupDlg$9
	implements ActionListener
{

	ExtractGroupDlg$9(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src instanceof JButton)
		{
			JButton b = (JButton)src;
			if (b.getName() != null)
			{
				// Walk up to the enclosing file chooser; the button's name holds the directory to show
				Container evtc;
				for (evtc = b.getParent(); evtc != null && (evtc instanceof JFileChooser) != true; evtc = evtc.getParent());
				if (evtc != null)
				{
					String path = b.getName();
					File dir = new File(path);
					((JFileChooser)evtc).setCurrentDirectory(dir);
				}
			}
		}
	}

	final ExtractGroupDlg dialog;
}
