// Stand-in for the reservoir model program's network element: a named, described element of a reservoir system, with
// its type, its parent element, its reference point and the node below it.
package hec.rss.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.io.Serializable;

public class Element implements Serializable
{
	private String _name;
	private String _description;
	private int _index;
	private int _elementTypeId;
	private Element _parent;
	private WorldPt _referencePt;
	private WorldLine _line;
	private RssNode _upstreamNode;
	private RssNode _downstreamNode;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public int getElementTypeId()
	{
		return _elementTypeId;
	}

	public void setElementTypeId(int id)
	{
		_elementTypeId = id;
	}

	public Element getParent()
	{
		return _parent;
	}

	public void setParent(Element parent)
	{
		_parent = parent;
	}

	public WorldPt getReferencePt()
	{
		return _referencePt;
	}

	public void setReferencePt(WorldPt pt)
	{
		_referencePt = pt;
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		_line = line;
	}

	public RssNode getUpstreamNode()
	{
		return _upstreamNode;
	}

	public void setUpstreamNode(RssNode node)
	{
		_upstreamNode = node;
	}

	public RssNode getDownstreamNode()
	{
		return _downstreamNode;
	}

	public void setDownstreamNode(RssNode node)
	{
		_downstreamNode = node;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
