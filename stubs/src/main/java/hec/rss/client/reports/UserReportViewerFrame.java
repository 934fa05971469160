// STANDIN-TODO
package hec.rss.client.reports;

public class UserReportViewerFrame
{
}
