// Stand-in for the reservoir model program's network element: a reservoir outlet that diverts water.
package hec.rss.model;

public class DivertedOutletElement extends Element
{
}
