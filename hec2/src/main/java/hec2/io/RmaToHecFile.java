package hec2.io;

import com.rma.io.RmaFile;

import hec.io.HecFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * A framework file that stands for another kind of file, such as one served by the file server:
 * it has the other file's path, and reads, writes and tests go to the other file.
 */
public class RmaToHecFile extends RmaFile
{
	private static final long serialVersionUID = 1L;

	private final HecFile _file;

	public RmaToHecFile(HecFile file) {
		super(file.getPath());
		_file = file;
	}

	@Override
	public boolean exists() {
		return _file.exists();
	}

	@Override
	public boolean canRead() {
		return _file.canRead();
	}

	@Override
	public boolean canWrite() {
		return _file.canWrite();
	}

	@Override
	public boolean isFile() {
		return _file.isFile();
	}

	@Override
	public boolean isDirectory() {
		return _file.isDirectory();
	}

	@Override
	public long length() {
		return _file.length();
	}

	@Override
	public boolean mkdirs() {
		return _file.mkdirs();
	}

	@Override
	public BufferedReader getBufferedReader() {
		return _file.getBufferedReader();
	}

	@Override
	public BufferedWriter getBufferedWriter() {
		return _file.getBufferedWriter();
	}

	@Override
	public BufferedWriter getAppendedBufferedWriter() {
		return _file.getAppendedBufferedWriter();
	}

	@Override
	public long getCheckSum() {
		return _file.getCheckSum();
	}
}
