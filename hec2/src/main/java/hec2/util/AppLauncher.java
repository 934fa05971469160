package hec2.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Fills a menu with the outside programs named in a launcher file (a class path resource), one
 * item for each program; choosing the item starts the program. The file holds
 * {@code <AppLauncher><Application Name="..." Command="..." Arguments="..."/></AppLauncher>}; the
 * arguments are split at blanks. An application given by Class instead of Command is a Java
 * program of this installation, started with the application's class path.
 */
public class AppLauncher
{
	private static final Logger LOGGER = Logger.getLogger(AppLauncher.class.getName());

	public AppLauncher(JMenu menu, String resource) {
		InputStream in = AppLauncher.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			LOGGER.info("No launcher file " + resource);
			return;
		}
		try (InputStream is = in) {
			Element root = new SAXBuilder().build(is).getRootElement();
			for (Object o : root.getChildren("Application")) {
				Element app = (Element) o;
				String name = app.getAttributeValue("Name");
				String command = app.getAttributeValue("Command");
				String mainClass = app.getAttributeValue("Class");
				if (name == null || (command == null && mainClass == null)) {
					continue;
				}
				List<String> cmd = new ArrayList<>();
				if (command != null) {
					cmd.add(command);
				} else {
					cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
					cmd.add("-cp");
					cmd.add(System.getProperty("java.class.path"));
					cmd.add(mainClass);
				}
				String args = app.getAttributeValue("Arguments");
				if (args != null && !args.trim().isEmpty()) {
					for (String a : args.trim().split("\\s+")) {
						cmd.add(a);
					}
				}
				JMenuItem item = new JMenuItem(name);
				item.addActionListener(e -> launch(name, cmd));
				menu.add(item);
			}
		} catch (JDOMException | IOException e) {
			LOGGER.log(Level.WARNING, "Cannot read the launcher file " + resource, e);
		}
	}

	private static void launch(String name, List<String> cmd) {
		try {
			new ProcessBuilder(cmd).inheritIO().start();
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot start " + name, e);
			JOptionPane.showMessageDialog(null, "Cannot start " + name + ": " + e.getMessage(), name, JOptionPane.ERROR_MESSAGE);
		}
	}
}
