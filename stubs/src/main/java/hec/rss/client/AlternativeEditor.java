// Stand-in for the reservoir model program's alternative editor: the alternative's name and
// description, which it keeps when the user closes it with OK.
package hec.rss.client;

import hec.rss.model.RssAlt;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AlternativeEditor extends JDialog
{
	public AlternativeEditor(Frame owner, RssAlt alt)
	{
		super(owner, "Alternative Editor", false);
		JTextField name = new JTextField(alt.getName(), 24);
		JTextField desc = new JTextField(alt.getDescription(), 24);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
		p.add(new JLabel("Name:"));
		p.add(name);
		p.add(new JLabel("Description:"));
		p.add(desc);
		getContentPane().add(p, BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			alt.setName(name.getText().trim());
			alt.setDescription(desc.getText().trim());
			alt.setModified(true);
			setVisible(false);
		});
		getContentPane().add(ok, BorderLayout.SOUTH);
		pack();
	}
}
