// Stand-in for the reservoir model program's alternative import: picks an alternative file and
// saves a copy in the current workspace.
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.io.Identifier;
import hec.rss.model.RssAlt;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class ImportAlternativeDialog extends JDialog
{
	private final JFileChooser _chooser = new JFileChooser();

	public ImportAlternativeDialog(Frame owner, boolean modal)
	{
		super(owner, "Import Alternative", modal);
		getContentPane().add(_chooser);
		_chooser.addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
			{
				importAlternative(_chooser.getSelectedFile());
			}
			setVisible(false);
		});
		pack();
	}

	/** Reads the alternative and saves a copy in the workspace's rss folder. */
	public boolean importAlternative(File file)
	{
		ClientWorkspace w = ClientApp.Workspace();
		RssAlt alt = new RssAlt();
		if (w == null || !alt.readFile(new Identifier(file.getPath())))
		{
			return false;
		}
		return alt.saveManagerAs(new File(w.getWorkspacePath(), "rss").getPath(), alt.getName()) != null;
	}
}
