// Stand-in for the host framework's lookup factories: fixed content, service registrations and
// proxies to a provider's current lookup.
package rma.util.lookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Lookups
{
	private static final Map<String, Lookup> PATH_LOOKUPS = new HashMap<>();

	private Lookups()
	{
	}

	/** A lookup that holds the given objects. */
	public static Lookup fixed(Object... items)
	{
		List<Object> list = new ArrayList<>();
		for (Object o : items)
		{
			if (o != null)
			{
				list.add(o);
			}
		}
		List<Object> content = Collections.unmodifiableList(list);
		return new Lookup()
		{
			@Override
			protected List<?> instances(Class<?> type)
			{
				return content;
			}
		};
	}

	/**
	 * The services registered for a type in the class path resources
	 * META-INF/services/&lt;type's binary name&gt; (one class name a line, '#' starts a comment).
	 */
	public static Lookup metaInfServices(ClassLoader loader)
	{
		return new ServiceLookup(loader, "META-INF/services/");
	}

	/**
	 * The services registered under a path: class path resources
	 * META-INF/namedservices/&lt;path&gt;/&lt;type's binary name&gt;, in the same format.
	 */
	public static synchronized Lookup forPath(String path)
	{
		String p = path.replaceAll("^/+|/+$", "");
		return PATH_LOOKUPS.computeIfAbsent(p, k -> new ServiceLookup(Lookups.class.getClassLoader(),
			"META-INF/namedservices/" + k + "/"));
	}

	/**
	 * A lookup that asks the provider for its current lookup on every query; when the objects of a
	 * queried type differ from the last query's, its results are told of the change.
	 */
	public static Lookup proxy(Lookup.Provider provider)
	{
		return new Lookup()
		{
			private final Map<String, List<?>> _last = new HashMap<>();

			@Override
			protected List<?> instances(Class<?> type)
			{
				Lookup current = provider.getLookup();
				List<?> items = current == null ? Collections.emptyList() : current.instances(type);
				List<?> previous;
				synchronized (_last)
				{
					previous = _last.put(type.getName(), new ArrayList<>(items));
				}
				if (previous != null && !previous.equals(items))
				{
					fireChanged();
				}
				return items;
			}
		};
	}

	/** Reads service registration files and keeps one instance of each registered class. */
	private static final class ServiceLookup extends Lookup
	{
		private final ClassLoader _loader;
		private final String _prefix;
		private final Map<String, List<Object>> _byType = new HashMap<>();
		private final Map<String, Object> _instances = new HashMap<>();

		ServiceLookup(ClassLoader loader, String prefix)
		{
			_loader = loader;
			_prefix = prefix;
		}

		@Override
		protected synchronized List<?> instances(Class<?> type)
		{
			List<Object> list = _byType.get(type.getName());
			if (list == null)
			{
				list = new ArrayList<>();
				for (String className : registeredNames(type))
				{
					Object o = instance(className);
					if (o != null)
					{
						list.add(o);
					}
				}
				_byType.put(type.getName(), list);
			}
			return list;
		}

		private Set<String> registeredNames(Class<?> type)
		{
			Set<String> names = new LinkedHashSet<>();
			try
			{
				Enumeration<URL> urls = _loader.getResources(_prefix + type.getName());
				while (urls.hasMoreElements())
				{
					names.addAll(readNames(urls.nextElement()));
				}
			}
			catch (IOException e)
			{
				Logger.getLogger(Lookups.class.getName()).log(Level.WARNING, "Cannot read services of " + type.getName(), e);
			}
			return names;
		}

		private Object instance(String className)
		{
			if (_instances.containsKey(className))
			{
				return _instances.get(className);
			}
			Object o = null;
			try
			{
				o = Class.forName(className, true, _loader).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | LinkageError e)
			{
				Logger.getLogger(Lookups.class.getName()).log(Level.WARNING, "Cannot create service " + className, e);
			}
			_instances.put(className, o);
			return o;
		}
	}

	/** The class names listed in a registration file. */
	static List<String> readNames(URL url) throws IOException
	{
		List<String> names = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				int hash = line.indexOf('#');
				String name = (hash < 0 ? line : line.substring(0, hash)).trim();
				if (!name.isEmpty())
				{
					names.add(name);
				}
			}
		}
		return names;
	}
}
