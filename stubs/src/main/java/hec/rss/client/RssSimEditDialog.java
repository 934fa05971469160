// Stand-in for the reservoir model program's run editor: shows a run's alternative, time window
// and output.
package hec.rss.client;

import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RssSimEditDialog extends JDialog
{
	private final JTextArea _text = new JTextArea(12, 50);

	public RssSimEditDialog(Frame owner, boolean modal)
	{
		super(owner, "Edit Run", modal);
		_text.setEditable(false);
		getContentPane().add(new JScrollPane(_text));
		pack();
	}

	public void fillForm(RssAlt alt, RssRun run)
	{
		StringBuilder sb = new StringBuilder("Alternative: ").append(alt == null ? "" : alt.getName()).append('\n');
		if (run != null)
		{
			sb.append("Run: ").append(run.getName()).append('\n');
			sb.append("Time window: ").append(run.getRunTimeWindow()).append('\n');
			sb.append("Output file: ").append(run.getDSSOutputFile()).append('\n');
			sb.append("Output F part: ").append(run.getOutputFPart()).append('\n');
		}
		_text.setText(sb.toString());
	}
}
