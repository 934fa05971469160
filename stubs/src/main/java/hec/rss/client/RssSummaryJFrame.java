// STANDIN-TODO
package hec.rss.client;

public class RssSummaryJFrame
{
}
