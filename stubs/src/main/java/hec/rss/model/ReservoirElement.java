// Stand-in for the reservoir model program's network element: a reservoir with its region, its stream segments, its
// outlets and dams, and its operation sets' rules.
package hec.rss.model;

import hec.map.WorldRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ReservoirElement extends Element
{
	private WorldRegion _region;
	private final Vector<Object> _streamSegments = new Vector<>();
	private final List<DivertedOutletElement> _divertedOutlets = new ArrayList<>();
	private final List<Element> _children = new ArrayList<>();
	/** Rules by operation set index. */
	private final List<List<OpRule>> _opSets = new ArrayList<>();

	public WorldRegion getRegion()
	{
		return _region;
	}

	public void setRegion(WorldRegion region)
	{
		_region = region;
	}

	public Vector<Object> getStreamSegmentVector()
	{
		return _streamSegments;
	}

	public List<DivertedOutletElement> getDivertedOutlets()
	{
		return _divertedOutlets;
	}

	/** Adds a dam, outlet or other part of the reservoir. */
	public void addElement(Element e)
	{
		e.setParent(this);
		_children.add(e);
		if (e instanceof DivertedOutletElement)
		{
			_divertedOutlets.add((DivertedOutletElement) e);
		}
	}

	/** The reservoir's parts of the class (the filter, when given, must also accept them). */
	public Vector<Element> getElementsByClass(Class<?> type, java.util.function.Predicate<Element> filter)
	{
		Vector<Element> v = new Vector<>();
		for (Element e : _children)
		{
			if (type.isInstance(e) && (filter == null || filter.test(e)))
			{
				v.add(e);
			}
		}
		return v;
	}

	public List<OpRule> getOperationSet(int opSet)
	{
		while (_opSets.size() <= opSet)
		{
			_opSets.add(new ArrayList<>());
		}
		return _opSets.get(opSet);
	}

	/** Adds the operation set's downstream control rules to the vector. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void getDownstreamRules(int opSet, Vector rules)
	{
		if (opSet < 0)
		{
			return;
		}
		for (OpRule r : getOperationSet(opSet))
		{
			if (r instanceof DownstreamCntrlOpRule)
			{
				rules.add(r);
			}
		}
	}
}
