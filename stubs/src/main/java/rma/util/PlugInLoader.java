// Stand-in for the host framework's plug-in loader. A plug-in registers its main class under a
// key in a class path resource META-INF/plugins/<key> (one class name a line, '#' starts a
// comment); loading the key calls the static main of every registered class, in class path order:
// main(Object[]) with the arguments when the class has one, else main(String[]) with their texts.
package rma.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlugInLoader
{
	/** Folder of the registration resources. */
	public static final String REGISTRY_FOLDER = "META-INF/plugins/";

	private static ClassLoader loader = PlugInLoader.class.getClassLoader();

	protected PlugInLoader()
	{
	}

	/** Loads plug-in classes through the class loader of the application's main class. */
	public static void setMainClass(Class<?> mainClass)
	{
		if (mainClass != null && mainClass.getClassLoader() != null)
		{
			loader = mainClass.getClassLoader();
		}
	}

	/** The main classes registered under the key. */
	public static List<String> getPluginClassNames(String key)
	{
		Set<String> names = new LinkedHashSet<>();
		try
		{
			Enumeration<URL> urls = loader.getResources(REGISTRY_FOLDER + key);
			while (urls.hasMoreElements())
			{
				try (BufferedReader r = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)))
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
			}
		}
		catch (IOException e)
		{
			log().log(Level.WARNING, "Cannot read plug-in registrations of " + key, e);
		}
		return new ArrayList<>(names);
	}

	/** True when a plug-in main class is registered under the key and can be found. */
	public static boolean doesPluginExist(String key)
	{
		for (String name : getPluginClassNames(key))
		{
			try
			{
				Class.forName(name, false, loader);
				return true;
			}
			catch (ClassNotFoundException | LinkageError e)
			{
				// not on the class path
			}
		}
		return false;
	}

	public static void loadPlugIns(String key)
	{
		loadPlugIns(key, new String[0]);
	}

	/** Calls the main of each main class registered under the key; a plug-in that fails is logged and skipped. */
	public static void loadPlugIns(String key, Object[] args)
	{
		String[] strArgs = new String[args == null ? 0 : args.length];
		for (int i = 0; i < strArgs.length; i++)
		{
			strArgs[i] = args[i] == null ? null : args[i].toString();
		}
		for (String name : getPluginClassNames(key))
		{
			try
			{
				Class<?> cls = Class.forName(name, true, loader);
				Method main;
				Object mainArgs;
				try
				{
					main = cls.getMethod("main", Object[].class);
					mainArgs = args == null ? new Object[0] : args;
				}
				catch (NoSuchMethodException e)
				{
					main = cls.getMethod("main", String[].class);
					mainArgs = strArgs;
				}
				main.invoke(null, mainArgs);
				log().info("Loaded plug-in " + name);
			}
			catch (InvocationTargetException e)
			{
				log().log(Level.WARNING, "Plug-in " + name + " failed to start", e.getCause());
			}
			catch (ReflectiveOperationException | LinkageError e)
			{
				log().log(Level.WARNING, "Cannot load plug-in " + name, e);
			}
		}
	}

	private static Logger log()
	{
		return Logger.getLogger(PlugInLoader.class.getName());
	}
}
