// Stand-in for the host framework's data-exchange engine: finds the factories of a kind of
// configuration object, and makes objects by registry path or from XML.
package hec.dataexchange.services.factories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;

public class DataExchangeFactoryUtil<T, F>
{
	private final Class<T> _type;
	private final Class<F> _factoryType;

	public DataExchangeFactoryUtil(Class<T> type, Class<F> factoryType)
	{
		_type = type;
		_factoryType = factoryType;
	}

	/** The element name of the objects of this kind. */
	private String elementName()
	{
		if (_type == DataExchangeConfiguration.class)
		{
			return "dataexchange-configuration";
		}
		if (_type == MappingSet.class)
		{
			return "mapping-set";
		}
		if (_type == Mapping.class)
		{
			return "ts-mapping";
		}
		return null;
	}

	public Collection<F> getFactories()
	{
		List<F> list = new ArrayList<F>();
		String name = elementName();
		if (name != null && _factoryType.isAssignableFrom(TypeFactory.class))
		{
			list.add(_factoryType.cast(new TypeFactory(name)));
		}
		return list;
	}

	/** A new object of the kind registered under the path, e.g. "dataexchange/configuration/dataexchange-configuration". */
	public T newInstanceByPath(String path)
	{
		String name = path.substring(path.lastIndexOf('/') + 1);
		Object o = DataExchangeObjects.create(name);
		return _type.isInstance(o) ? _type.cast(o) : null;
	}

	/** The object of this kind that the element holds. */
	public T buildInstance(Element element)
	{
		Object o = DataExchangeObjects.wrap(element);
		return _type.isInstance(o) ? _type.cast(o) : null;
	}
}
