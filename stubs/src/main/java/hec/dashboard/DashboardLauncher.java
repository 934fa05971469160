// Stand-in for the external dashboard program that the launcher starts. Here the dashboard is a
// plain window in this program: one tab per dashboard template found as a service (through the
// class loader of the install's jars), each holding the template's component.
package hec.dashboard;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import hec.dashboard.iface.DashboardTemplate;

public class DashboardLauncher
{
	private final String _installDir;
	private final String _jdkDir;
	private final String _userDir;
	private final String _user;

	public DashboardLauncher(String installDir, String jdkDir, String userDir, String user)
	{
		_installDir = installDir;
		_jdkDir = jdkDir;
		_userDir = userDir;
		_user = user;
	}

	public String getUserDir()
	{
		return _userDir;
	}

	/** A class loader over the jars of the install directory, on top of this program's. */
	protected URLClassLoader createClassLoader() throws IOException
	{
		List<URL> urls = new ArrayList<URL>();
		File[] jars = _installDir == null ? null : new File(_installDir).listFiles((d, n) -> n.endsWith(".jar"));
		if (jars != null)
		{
			for (File jar : jars)
			{
				urls.add(jar.toURI().toURL());
			}
		}
		return new URLClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
	}

	/** Opens the dashboard window. */
	public void startNetbeansPlatform()
	{
		ClassLoader loader;
		try
		{
			loader = createClassLoader();
		}
		catch (IOException e)
		{
			loader = Thread.currentThread().getContextClassLoader();
		}
		final ClassLoader services = loader;
		SwingUtilities.invokeLater(() ->
		{
			JFrame frame = new JFrame("Dashboard" + (_user == null ? "" : " - " + _user));
			JTabbedPane tabs = new JTabbedPane();
			for (DashboardTemplate template : ServiceLoader.load(DashboardTemplate.class, services))
			{
				JPanel panel = new JPanel();
				template.addComponent(panel);
				tabs.addTab(template.getIconText(), template.getImageIcon(), panel);
			}
			frame.getContentPane().add(tabs);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
	}
}
