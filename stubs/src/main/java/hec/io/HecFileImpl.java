// Stand-in for the host framework's file: a local java.io.File with the HecFile helpers.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class HecFileImpl extends File implements HecFile {
	private boolean _cacheLocalFile = true;

	public HecFileImpl(String path) {
		super(path);
	}

	/** Served files may be kept in a local copy; a local file is always read directly. */
	public void setCacheLocalFile(boolean cache) {
		_cacheLocalFile = cache;
	}

	public boolean isCacheLocalFile() {
		return _cacheLocalFile;
	}

	@Override
	public BufferedReader getBufferedReader() {
		try {
			return new BufferedReader(new FileReader(this));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public BufferedWriter getBufferedWriter() {
		return writer(false);
	}

	@Override
	public BufferedWriter getAppendedBufferedWriter() {
		return writer(true);
	}

	private BufferedWriter writer(boolean append) {
		try {
			File parent = getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			return new BufferedWriter(new FileWriter(this, append));
		} catch (IOException e) {
			return null;
		}
	}

	/** CRC-32 of the content; 0 for a missing or unreadable file. */
	@Override
	public long getCheckSum() {
		if (!isFile()) {
			return 0;
		}
		CRC32 crc = new CRC32();
		try (InputStream in = Files.newInputStream(toPath())) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				crc.update(buf, 0, n);
			}
		} catch (IOException e) {
			return 0;
		}
		return crc.getValue();
	}
}
