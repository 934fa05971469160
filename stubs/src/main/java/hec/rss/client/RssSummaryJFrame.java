// Stand-in for the reservoir model program's summary report: for each run and reservoir, the
// least, greatest and last value of each output record.
package hec.rss.client;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.SimulationPeriod;
import hec.model.TSRecordProxy;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJFrame;

public class RssSummaryJFrame extends RmaJFrame
{
	private static int _opened;

	/** @param type the report kind (0 a reservoir summary, others a summary of all outputs) */
	public RssSummaryJFrame(List<RssRun> runs, String simulationDir, int type, SimulationPeriod simulation)
	{
		super("Summary - " + simulationDir);
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Run", "Element", "Parameter", "Min", "Max", "Last"}, 0);
		for (RssRun run : runs)
		{
			RssSystem system = run.getNetwork();
			if (system == null || run.getDSSOutputFile() == null)
			{
				continue;
			}
			for (TSRecordProxy p : system.getActiveTSProxies(null, 0))
			{
				if (type == 0 && system.findReservoir(p.getName()) == null)
				{
					continue;
				}
				TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager()
						.readTS(new DSSIdentifier(run.getDSSOutputFile(), run.constructTSRecordProxyDssPath(p, "")), true);
				if (tsc == null || tsc.values == null || tsc.values.length == 0)
				{
					continue;
				}
				double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
				for (double v : tsc.values)
				{
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
				model.addRow(new Object[] {run.getName(), p.getName(), p.getParamName(), min, max, tsc.values[tsc.values.length - 1]});
			}
		}
		getContentPane().add(new JScrollPane(new JTable(model)));
		setSize(640, 360);
	}

	/** Places the window a little below and right of the one opened before. */
	public void setLocation()
	{
		int step = 30 * (_opened++ % 8);
		setLocation(80 + step, 80 + step);
	}
}
