package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.util.XMLUtilities;

import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Keeps the aliases of the stream alignment's streams: the other names the models use for a
 * stream, so that their elements can be matched to it.
 */
public class StreamAlignAliasManager extends AbstractManager
{
	private final Map<String, String> _aliases = new TreeMap<>();

	/** The alias of the stream, null when it has none. */
	public String getAlias(String streamName) {
		return _aliases.get(streamName);
	}

	/** Sets the stream's alias; an empty or null alias removes it. */
	public void setAlias(String streamName, String alias) {
		if (alias == null || alias.trim().isEmpty()) {
			_aliases.remove(streamName);
		} else {
			_aliases.put(streamName, alias.trim());
		}
		setModified(true);
	}

	@Override
	public boolean readData() {
		_aliases.clear();
		if (getFile() == null || !getFile().exists()) {
			return true;
		}
		Document doc = XMLUtilities.loadDocument(getFile());
		if (doc == null) {
			return false;
		}
		for (Object o : doc.getRootElement().getChildren("Stream")) {
			Element e = (Element) o;
			_aliases.put(e.getAttributeValue("Name"), e.getAttributeValue("Alias"));
		}
		setModified(false);
		return true;
	}

	@Override
	public boolean saveData(RmaFile file) {
		if (file == null) {
			return false;
		}
		Element root = new Element("StreamAlignAliases");
		for (Map.Entry<String, String> entry : _aliases.entrySet()) {
			Element e = new Element("Stream");
			e.setAttribute("Name", entry.getKey());
			e.setAttribute("Alias", entry.getValue());
			root.addContent(e);
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		boolean ok = XMLUtilities.saveDocument(new Document(root), file);
		if (ok) {
			setModified(false);
		}
		return ok;
	}
}
