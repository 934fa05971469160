// Stand-in for the reservoir model program's plot window: the values of the records of the given
// runs at an element, side by side in a table (one column a record).
package hec.rss.client;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PlotDialog extends JDialog
{
	public PlotDialog(Window owner, String title, List<RssRun> runs, List<Element> elements)
	{
		super(owner, title, ModalityType.MODELESS);
		List<String> columns = new ArrayList<>();
		List<TimeSeriesContainer> series = new ArrayList<>();
		for (RssRun run : runs)
		{
			RssSystem system = run.getNetwork();
			if (system == null || run.getDSSOutputFile() == null)
			{
				continue;
			}
			for (TSRecordProxy p : system.getActiveTSProxies(null, 0))
			{
				if (elements != null && elements.stream().noneMatch(e -> e.getName() != null && e.getName().equals(p.getName())))
				{
					continue;
				}
				String path = run.constructTSRecordProxyDssPath(p, "");
				TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(run.getDSSOutputFile(), path), true);
				if (tsc != null && tsc.values != null)
				{
					columns.add(run.getName() + " " + p.getName() + " " + p.getParamName());
					series.add(tsc);
				}
			}
		}
		TreeMap<Integer, Object[]> rows = new TreeMap<>();
		for (int c = 0; c < series.size(); c++)
		{
			TimeSeriesContainer tsc = series.get(c);
			for (int i = 0; i < tsc.values.length && tsc.times != null && i < tsc.times.length; i++)
			{
				rows.computeIfAbsent(tsc.times[i], t -> new Object[series.size() + 1])[c + 1] = tsc.values[i];
			}
		}
		columns.add(0, "Time");
		DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0);
		rows.forEach((t, row) -> {
			HecTime ht = new HecTime();
			ht.set(t);
			row[0] = ht.dateAndTime();
			model.addRow(row);
		});
		getContentPane().add(new JScrollPane(new JTable(model)));
		setSize(700, 450);
	}
}
