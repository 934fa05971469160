// Stand-in for the reservoir model program's network element: a reservoir's dam.
package hec.rss.model;

public class ReservoirDamElement extends Element
{
}
