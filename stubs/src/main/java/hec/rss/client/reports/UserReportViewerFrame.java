// Stand-in for the reservoir model program's user report viewer: the report file's text followed
// by the runs it reports on and their output files.
package hec.rss.client.reports;

import hec.rss.model.RssRun;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UserReportViewerFrame extends JFrame
{
	public UserReportViewerFrame(File report, List<RssRun> runs)
	{
		super(report.getName());
		StringBuilder sb = new StringBuilder();
		try
		{
			sb.append(Files.readString(report.toPath()));
		}
		catch (IOException e)
		{
			sb.append(e.getMessage());
		}
		sb.append("\n\n");
		for (RssRun r : runs)
		{
			sb.append("Run ").append(r.getName()).append(": ").append(r.getDSSOutputFile()).append('\n');
		}
		getContentPane().add(new JScrollPane(new JTextArea(sb.toString(), 30, 80)));
		pack();
	}
}
