// Stand-in for the host framework's data-exchange engine: the base broker, which keeps the
// initializer map that it and the engine share.
package hec.dataexchange.services.engine;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class DefaultDxBroker
{
	private Map<Object, Object> _initializer = new HashMap<Object, Object>();

	public void initialize(Map<Object, Object> map)
	{
		if (map != null)
		{
			_initializer = map;
		}
	}

	public Map getInitializer()
	{
		return _initializer;
	}

	/** The object that provides configurations, when the initializer holds one. */
	public Object getDxConfigurationProvider()
	{
		return _initializer.get(DxConfigurationProvider.class);
	}

	/** The key under which a configuration provider is kept in the initializer. */
	public interface DxConfigurationProvider
	{
	}
}
