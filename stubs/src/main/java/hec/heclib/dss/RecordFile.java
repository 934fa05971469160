// Stand-in for the host framework's record file format: one file holding records (time series,
// paired data, text, grids) by path name. The file is a header line followed by a serialized
// map of records; every change is written to a temporary file that then replaces the file.
// Each open file has one shared instance whose methods are synchronized.
package hec.heclib.dss;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class RecordFile {
	private static final byte[] MAGIC = "RECORDS 1\n".getBytes(StandardCharsets.US_ASCII);
	private static final Map<String, RecordFile> OPEN = new HashMap<>();

	private final File _file;
	/** Records by upper-case path name; each record's own path name keeps its case. */
	private TreeMap<String, Serializable> _records = new TreeMap<>();
	private long _stamp = -1;
	private long _length = -1;

	private RecordFile(File file) {
		_file = file;
	}

	/** The file name with the record-file extension, which a name without it is given. */
	static String withExtension(String fileName) {
		return fileName == null || fileName.toLowerCase().endsWith(".dss") ? fileName : fileName + ".dss";
	}

	static RecordFile get(String fileName) {
		File f = new File(rma.util.RMAIO.localPath(withExtension(fileName))).getAbsoluteFile();
		String key;
		try {
			key = f.getCanonicalPath();
		} catch (IOException e) {
			key = f.getPath();
		}
		synchronized (OPEN) {
			return OPEN.computeIfAbsent(key, k -> new RecordFile(new File(k)));
		}
	}

	static void closeAll() {
		synchronized (OPEN) {
			OPEN.clear();
		}
	}

	File getFile() {
		return _file;
	}

	static String key(String pathname) {
		return pathname == null ? "" : pathname.trim().toUpperCase();
	}

	/** Creates the file empty when it doesn't exist. */
	synchronized void create() throws IOException {
		if (!_file.exists()) {
			_records = new TreeMap<>();
			save();
		}
	}

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		if (!_file.isFile()) {
			_records = new TreeMap<>();
			_stamp = -1;
			return;
		}
		if (_file.lastModified() == _stamp && _file.length() == _length) {
			return;
		}
		try (InputStream in = new BufferedInputStream(Files.newInputStream(_file.toPath()))) {
			byte[] head = in.readNBytes(MAGIC.length);
			if (!java.util.Arrays.equals(head, MAGIC)) {
				throw new IOException(_file + " is not a record file");
			}
			ObjectInputStream oin = new ObjectInputStream(in);
			_records = (TreeMap<String, Serializable>) oin.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		_stamp = _file.lastModified();
		_length = _file.length();
	}

	private void save() throws IOException {
		File dir = _file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		File tmp = new File(dir, _file.getName() + ".tmp");
		try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(tmp.toPath()))) {
			out.write(MAGIC);
			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(_records);
			oout.flush();
		}
		Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		_stamp = _file.lastModified();
		_length = _file.length();
	}

	/** A copy of the record stored under the exact key, or null. */
	synchronized Serializable read(String key) throws IOException {
		load();
		Serializable s = _records.get(key);
		return s == null ? null : copy(s);
	}

	synchronized void write(String key, Serializable record) throws IOException {
		load();
		_records.put(key, copy(record));
		save();
	}

	synchronized int delete(List<String> keys) throws IOException {
		load();
		int n = 0;
		for (String k : keys) {
			if (_records.remove(k) != null) {
				n++;
			}
		}
		if (n > 0) {
			save();
		}
		return n;
	}

	/** The stored records' keys in order. */
	synchronized List<String> keys() throws IOException {
		load();
		return new ArrayList<>(_records.keySet());
	}

	/** The stored records themselves (not copies): for reading only. */
	synchronized List<Serializable> records() throws IOException {
		load();
		return new ArrayList<>(_records.values());
	}

	synchronized boolean contains(String key) throws IOException {
		load();
		return _records.containsKey(key);
	}

	static Serializable copy(Serializable s) throws IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
			out.writeObject(s);
		}
		try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(buf.toByteArray()))) {
			return (Serializable) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
