// Stand-in for the reservoir model program's operations support plug-in: shows a run's reservoirs and the records of
// its output for the operator.
package hec.rss.plugins.opsupport;

import hec.rss.model.RssRun;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class OpSupportPlugin
{
	private static final OpSupportPlugin _plugin = new OpSupportPlugin();

	public static OpSupportPlugin getPlugin()
	{
		return _plugin;
	}

	public void displayOpSupportFrame(RssRun run)
	{
		StringBuilder sb = new StringBuilder("Run: ").append(run.getName()).append('\n');
		sb.append("Output file: ").append(run.getDSSOutputFile()).append('\n');
		sb.append("Output F part: ").append(run.getOutputFPart()).append('\n');
		if (run.getAlternative() != null && run.getAlternative().getSystem() != null)
		{
			for (String r : run.getAlternative().getSystem().getReservoirNames())
			{
				sb.append("Reservoir: ").append(r).append('\n');
			}
		}
		JFrame f = new JFrame("Operations Support - " + run.getName());
		f.getContentPane().add(new JScrollPane(new JTextArea(sb.toString(), 20, 60)));
		f.pack();
		f.setVisible(true);
	}
}
