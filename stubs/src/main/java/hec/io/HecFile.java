// Stand-in for the host framework's file abstraction: a local or served file with reader,
// writer and stream helpers. The stream helpers work on the local file at getPath().
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

public interface HecFile {
	String getPath();

	boolean exists();

	boolean canRead();

	boolean canWrite();

	boolean isFile();

	boolean isDirectory();

	long length();

	boolean mkdirs();

	/** Reader of the file, or null when it can't be opened. */
	BufferedReader getBufferedReader();

	/** Writer that replaces the file's content, or null on failure. */
	BufferedWriter getBufferedWriter();

	/** Writer that appends to the file, or null on failure. */
	BufferedWriter getAppendedBufferedWriter();

	long getCheckSum();

	default java.io.ByteArrayInputStream getByteArrayInputStream() throws IOException {
		return new java.io.ByteArrayInputStream(Files.readAllBytes(new File(getPath()).toPath()));
	}

	default DataInputStream getDataInputStream() throws IOException {
		return new DataInputStream(new FileInputStream(getPath()));
	}

	default DataOutputStream getDataOutputStream() throws IOException {
		return new DataOutputStream(new FileOutputStream(parentsMade()));
	}

	default ObjectInputStream getObjectInputStream() throws IOException {
		return new ObjectInputStream(new FileInputStream(getPath()));
	}

	default ObjectOutputStream getObjectOutputStream() throws IOException {
		return new ObjectOutputStream(new FileOutputStream(parentsMade()));
	}

	/** A byte buffer whose content replaces the file's when it is closed. */
	default ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		File file = parentsMade();
		return new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				Files.write(file.toPath(), toByteArray());
			}
		};
	}

	private File parentsMade() {
		File file = new File(getPath());
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return file;
	}
}
