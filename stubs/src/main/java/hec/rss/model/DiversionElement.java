// Stand-in for the reservoir model program's network element: a diversion.
package hec.rss.model;

public class DiversionElement extends Element
{
}
