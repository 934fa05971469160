/*
 * Holds each model alternative's time step and lookback length, keyed by alternative name.
 * setProject reloads the map from shared/timeStepMapping.xml under the watershed's directory, and
 * setTimeStepInfo records changes. save writes the file only when something changed and setProject
 * has given it a file, so setProject must be called first.
 */
package hec2.plugin.java;

import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the time step of each model alternative of a plug-in in a file of the watershed; the
 * mapping is read when the watershed is opened and written when the plug-in closes.
 */
public class TimeStepMapper
{
	private static final String FILE_NAME = "timeStepMapping.xml";
	private static final Logger LOGGER = Logger.getLogger(TimeStepMapper.class.getName());

	/**
	 * Insertion order is kept, so save writes alternatives in the order they were read or added.
	 */
	private final Map<String, TimeStepInfo> _map = new LinkedHashMap<>();
	private File _file;
	private boolean _modified;

	/** Reads the mapping of the watershed. */
	public void setProject(Project project) {
		_map.clear();
		_modified = false;
		// A project directory /w gives /w/shared/timeStepMapping.xml; a null project or directory
		// leaves no file, so save does nothing.
		_file = project == null || project.getProjectDirectory() == null ? null
				: new File(new File(project.getProjectDirectory(), "shared"), FILE_NAME);
		if (_file == null || !_file.isFile()) {
			return;
		}
		try {
			Element root = new SAXBuilder().build(_file).getRootElement();
			for (Object o : root.getChildren("Alternative")) {
				Element e = (Element) o;
				int lookback;
				try {
					// A missing or unparsable Lookback attribute becomes 1.
					lookback = Integer.parseInt(e.getAttributeValue("Lookback", "1"));
				} catch (NumberFormatException x) {
					lookback = 1;
				}
				// With a repeated Name, the later element replaces the earlier one.
				_map.put(e.getAttributeValue("Name"), new TimeStepInfo(e.getAttributeValue("TimeStep"), lookback));
			}
		} catch (JDOMException | IOException e) {
			// Only build throws these, before the loop, so a failed read leaves the map empty.
			LOGGER.log(Level.WARNING, "Failed to read " + _file, e);
		}
	}

	/** The alternative's time step, null when none is set. */
	public TimeStepInfo getMapping(ModelAlternative alternative) {
		return alternative == null ? null : _map.get(alternative.getName());
	}

	public void setTimeStepInfo(ModelAlternative alternative, TimeStepInfo info) {
		_map.put(alternative.getName(), info);
		_modified = true;
	}

	/** Writes the mapping when it changed. */
	public void save() {
		if (!_modified || _file == null) {
			return;
		}
		Element root = new Element("TimeStepMapping");
		for (Map.Entry<String, TimeStepInfo> entry : _map.entrySet()) {
			Element e = new Element("Alternative");
			e.setAttribute("Name", entry.getKey());
			// A null time step is left out and reads back as null.
			if (entry.getValue().getTimeStep() != null) {
				e.setAttribute("TimeStep", entry.getValue().getTimeStep());
			}
			e.setAttribute("Lookback", String.valueOf(entry.getValue().getLookbackLength()));
			root.addContent(e);
		}
		// This creates the shared folder when the watershed has none yet.
		_file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(_file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			// The flag is cleared only after a successful write, so a failed save is tried again
			// on the next call.
			_modified = false;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Failed to write " + _file, e);
		}
	}
}
