// Stand-in for the host framework's file identifier: a path with a display name, a
// description, the class of what it holds and the file behind it.
package hec.io;

import java.io.File;

public class Identifier implements java.io.Serializable {
	private String _path;
	private String _name;
	private String _description;
	private String _className;
	private Boolean _isDirectory;
	private HecFile _file;

	public Identifier() {
	}

	public Identifier(String path) {
		_path = path;
	}

	public Identifier(String path, HecFile file) {
		_path = path;
		_file = file;
	}

	/** A copy of the other identifier; an empty one for null. */
	public Identifier(Identifier other) {
		if (other == null) {
			return;
		}
		_path = other._path;
		_name = other._name;
		_description = other._description;
		_className = other._className;
		_isDirectory = other._isDirectory;
		_file = other._file;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
		_file = null;
	}

	/** The name given, else the last element of the path. */
	public String getName() {
		if (_name != null) {
			return _name;
		}
		return _path == null ? null : new File(_path).getName();
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getClassName() {
		return _className;
	}

	public void setClassName(String className) {
		_className = className;
	}

	public boolean isDirectory() {
		if (_isDirectory != null) {
			return _isDirectory;
		}
		return _path != null && new File(_path).isDirectory();
	}

	public void setIsDirectory(boolean isDirectory) {
		_isDirectory = isDirectory;
	}

	/** The file set, else the local file at the path. */
	public HecFile getFile() {
		if (_file == null && _path != null) {
			_file = new HecFileImpl(_path);
		}
		return _file;
	}

	public void setFile(HecFile file) {
		_file = file;
		if (file != null && _path == null) {
			_path = file.getPath();
		}
	}

	public long lastModified() {
		return _path == null ? 0 : new File(_path).lastModified();
	}

	public long length() {
		HecFile f = getFile();
		return f == null ? 0 : f.length();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier && java.util.Objects.equals(_path, ((Identifier) o)._path)
			&& getClass() == o.getClass();
	}

	@Override
	public int hashCode() {
		return _path == null ? 0 : _path.hashCode();
	}

	@Override
	public String toString() {
		return _path == null ? (_name == null ? "" : _name) : _path;
	}
}
