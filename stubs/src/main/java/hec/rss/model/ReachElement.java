// Stand-in for the reservoir model program's network element: a reach between two nodes.
package hec.rss.model;

public class ReachElement extends Element
{
}
