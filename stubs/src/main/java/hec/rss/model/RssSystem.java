// Stand-in for the reservoir model program's reservoir system (network): its elements and nodes, the time-series
// records its reservoirs and junctions take in (FLOW-IN, FLOW) and put out (FLOW-OUT, ELEV, FLOW), with
// their record paths.
// An element's key string is its name.
package hec.rss.model;

import hec.heclib.dss.DSSPathname;
import hec.io.Identifier;
import hec.io.dbf.DbfFile;
import hec.model.Manager;
import hec.model.TSRecordProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RssSystem extends Manager
{
	private final Vector<Element> _elements = new Vector<>();
	private final List<RssNode> _nodes = new ArrayList<>();
	private transient RssAlt _alternative;
	private final Vector<TSRecordProxy> _proxies = new Vector<>();
	private String _holdout;

	public Vector<Element> getElementVector()
	{
		return _elements;
	}

	public void addElement(Element e)
	{
		e.setIndex(_elements.size());
		_elements.add(e);
	}

	public int addNode(RssNode node)
	{
		_nodes.add(node);
		return _nodes.size() - 1;
	}

	public RssNode getNode(int id)
	{
		return id >= 0 && id < _nodes.size() ? _nodes.get(id) : null;
	}

	public <T> Vector<T> getElementVectorByClass(Class<T> type)
	{
		Vector<T> v = new Vector<>();
		for (Element e : _elements)
		{
			if (type.isInstance(e))
			{
				v.add(type.cast(e));
			}
		}
		return v;
	}

	private <T extends Element> T find(Class<T> type, String name)
	{
		for (T e : getElementVectorByClass(type))
		{
			if (e.getName() != null && e.getName().equals(name))
			{
				return e;
			}
		}
		return null;
	}

	public ReservoirElement findReservoir(String name)
	{
		return find(ReservoirElement.class, name);
	}

	public ReachElement findReach(String name)
	{
		return find(ReachElement.class, name);
	}

	public JunctionElement findJunction(String name)
	{
		return find(JunctionElement.class, name);
	}

	public DiversionElement findDiversion(String name)
	{
		return find(DiversionElement.class, name);
	}

	/** A diverted outlet by "reservoir-outlet" or by its own name. */
	public DivertedOutletElement findDivertedOutlet(String name)
	{
		for (ReservoirElement r : getElementVectorByClass(ReservoirElement.class))
		{
			for (DivertedOutletElement o : r.getDivertedOutlets())
			{
				if (name.equals(o.getName()) || name.equals(r.getName() + "-" + o.getName()))
				{
					return o;
				}
			}
		}
		return null;
	}

	private String[] names(Class<? extends Element> type)
	{
		List<String> n = new ArrayList<>();
		for (Element e : getElementVectorByClass(type))
		{
			n.add(e.getName());
		}
		return n.toArray(new String[0]);
	}

	public String[] getReservoirNames()
	{
		return names(ReservoirElement.class);
	}

	public String[] getReachNames()
	{
		return names(ReachElement.class);
	}

	public String getNameForKeyString(String key)
	{
		return key;
	}

	public Object getObjectForKeyString(String key)
	{
		for (Element e : _elements)
		{
			if (key != null && key.equals(e.getName()))
			{
				return e;
			}
		}
		return null;
	}

	public void setAlternative(RssAlt alt)
	{
		_alternative = alt;
	}

	public RssAlt getAlternative()
	{
		return _alternative;
	}

	/** The record of the element's variable, with its path at the alternative's time step (no A and F part). */
	private TSRecordProxy proxy(String name, int variable)
	{
		TSRecordProxy p = new TSRecordProxy(name, variable, RssModelVariableSet.getParamName(variable));
		int minutes = _alternative == null ? 60 : _alternative.getTimestep() * Math.max(1, _alternative.getTimestepIncrement());
		p.setDSSPathname(DSSPathname.build("", variable == 2 ? name + "-Pool" : name, p.getParamName(), "",
				minutes % 60 == 0 ? minutes / 60 + "HOUR" : minutes + "MIN", ""));
		return p;
	}

	/** Rebuilds the list of records the elements take in and put out. */
	public void updateTSProxyList()
	{
		_proxies.clear();
		for (ReservoirElement r : getElementVectorByClass(ReservoirElement.class))
		{
			_proxies.add(proxy(r.getName(), 0));
		}
		for (JunctionElement j : getElementVectorByClass(JunctionElement.class))
		{
			_proxies.add(proxy(j.getName(), 4));
		}
	}

	/** The records in (type 1) or out (type 0) of the system's elements. */
	public Vector<TSRecordProxy> getActiveTSProxies(Object filter, int type, int unused)
	{
		return getActiveTSProxies(filter, type);
	}

	public Vector<TSRecordProxy> getActiveTSProxies(Object filter, int type)
	{
		Vector<TSRecordProxy> v = new Vector<>();
		if (type == 1)
		{
			updateTSProxyList();
			v.addAll(_proxies);
			return v;
		}
		for (ReservoirElement r : getElementVectorByClass(ReservoirElement.class))
		{
			v.add(proxy(r.getName(), 1));
			v.add(proxy(r.getName(), 2));
		}
		for (JunctionElement j : getElementVectorByClass(JunctionElement.class))
		{
			v.add(proxy(j.getName(), 4));
		}
		return v;
	}

	/** Adds the records observed at the system's elements (their outputs) to the list. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Vector getObservedDataTSProxies(Vector list)
	{
		Vector v = list == null ? new Vector() : list;
		v.addAll(getActiveTSProxies(null, 0));
		return v;
	}

	private File dbf(String suffix)
	{
		Identifier id = getIdentifier();
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		String p = id.getPath();
		int dot = p.lastIndexOf('.');
		return new DbfFile((dot > 0 ? p.substring(0, dot) : p) + suffix);
	}

	public DbfFile getResOpDbfFile()
	{
		return (DbfFile) dbf("ResOp.dbf");
	}

	public DbfFile getResSysOpDbfFile()
	{
		return (DbfFile) dbf("ResSysOp.dbf");
	}

	/** Sets the system to compute regulated flow: every reservoir operates. */
	public void prepRegulatedFlowCompute()
	{
		_holdout = null;
	}

	/** Sets the system to compute with one reservoir held out (passing its inflow). */
	public void prepHoldoutCompute(String reservoir)
	{
		_holdout = reservoir;
	}

	public String getHoldoutReservoir()
	{
		return _holdout;
	}

	public boolean writeFile(Identifier id)
	{
		return ManagerFiles.write(this, id);
	}

	public boolean reLoadFile()
	{
		RssSystem s = ManagerFiles.read(RssSystem.class, getIdentifier());
		return s != null && refreshData(s);
	}

	/** Takes the other system's elements and nodes. */
	public boolean refreshData(RssSystem other)
	{
		if (other == null)
		{
			return false;
		}
		_elements.clear();
		_elements.addAll(other._elements);
		_nodes.clear();
		_nodes.addAll(other._nodes);
		setName(other.getName());
		setDescription(other.getDescription());
		return true;
	}
}
