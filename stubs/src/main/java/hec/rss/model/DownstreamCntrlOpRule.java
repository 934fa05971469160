// STANDIN-TODO
package hec.rss.model;

public class DownstreamCntrlOpRule
{
}
