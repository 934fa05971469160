package hec2.model;

import java.nio.file.Path;

import org.jdom.Element;

/**
 * A data location whose data is a whole file (a grid or model output file) rather than a record;
 * the file's name is written and read with the location.
 */
public class FileDataLocation extends DataLocation
{
	private static final long serialVersionUID = 1L;

	private String _filename;

	public FileDataLocation() {
	}

	public String getFilename() {
		return _filename;
	}

	public void setFilename(String filename) {
		_filename = filename;
	}

	@Override
	public Element toXML(Element parent, Path rootPath) {
		Element elem = super.toXML(parent, rootPath);
		if (_filename != null) {
			elem.setAttribute("Filename", _filename);
		}
		return elem;
	}

	@Override
	public boolean fromXML(Element myElement, Path rootPath) {
		if (!super.fromXML(myElement, rootPath)) {
			return false;
		}
		_filename = myElement.getAttributeValue("Filename");
		return true;
	}
}
