// Stand-in for the reservoir model program's user reports: each file in the reports folder is a
// report; showing it lists the report and the runs' output records.
package hec.rss.client;

import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.RssRun;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class ResSimReportsFactory
{
	private ResSimReportsFactory()
	{
	}

	/** Adds a menu item for each report file in the folder; its name is the file's path. */
	public static void buildUserReportMenu(String dir, JMenu menu, Object listener)
	{
		File[] files = new File(dir).listFiles(File::isFile);
		for (File f : files == null ? new File[0] : files)
		{
			String n = f.getName();
			JMenuItem item = new JMenuItem(n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n);
			item.setName(f.getPath());
			menu.add(item);
		}
	}

	public static UserReportViewerFrame displayUserReport(List<RssRun> runs, String reportFile, boolean show)
	{
		if (reportFile == null || !new File(reportFile).isFile())
		{
			return null;
		}
		UserReportViewerFrame f = new UserReportViewerFrame(new File(reportFile), runs);
		f.setVisible(show);
		return f;
	}
}
