// Stand-in for the host framework's data storage kept in an ASCII/DBF file.
package hec.io;

import java.util.ArrayList;
import java.util.List;

public class AsciiDBFDataStorage implements DataStorage {
	private String _file;
	private final List<String> _changed = new ArrayList<>();

	public AsciiDBFDataStorage(String file) {
		_file = file;
	}

	public String getFile() {
		return _file;
	}

	/** Notes that the file changed on disk, so that it is read again. */
	public void fileChanged(String file) {
		_file = file;
		_changed.add(file);
	}

	public List<String> getChangedFiles() {
		return _changed;
	}
}
