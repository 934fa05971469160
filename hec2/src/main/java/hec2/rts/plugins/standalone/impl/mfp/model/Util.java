/*
 * Static helpers that turn a directory and file name into a workspace file through ClientApp's
 * workspace, check it, and copy it or open a reader, writer or object stream on it, plus a helper
 * that sanitizes a file name. Every path is resolved the same way: getRemoteFileID is tried first,
 * newRemoteFileID is the fallback when it returns null, and the resulting Identifier's HecFile is
 * checked before use. Read helpers require an existing, readable regular file; write helpers
 * create a missing directory and refuse an existing file that cannot be written. Each failure is
 * an IOException naming the path.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.client.ClientApp;
import hec.io.HecFile;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {

	/**
	 * file copy. necessary for copying workspace files. copies the contents of the filename from 
	 * the fromDirName into the file with the name 'filename' into the toDirName. If the toDirName
	 * does not exist, it is created. If it does exist any existing similarly named files will
	 * be overwritten. The filename is not altered.
	 * 
	 * @param fileName the name of the file to be copied - just the file name 
	 * @param fromDirName name of the directory containing the named file
	 * @param toDirName name of the directory to hold the copied file
	 * @throws IOException thrown if fromDirName/filename isn't available as a file or toDirName 
	 * can't be used
	 */
	static public void fileCopy(String fileName, String fromDirName, String toDirName) throws IOException {
		String path = fromDirName + "/" + fileName;
		// Lookup-or-create, so a path not yet known to the workspace still gets an identifier
		// before getFile is called.
		Identifier id = ClientApp.Workspace().getRemoteFileID(path);
		if(id == null) {
			id = ClientApp.Workspace().newRemoteFileID(path);
		}
		
		HecFile fromFile = id.getFile();
		// The checks run in order (existence, then regular file, then readability), so a missing
		// path reports only the first message.
		if (fromFile.exists() == false) {
			throw new IOException("File does not exist: " + fromFile.getPath());
		}
		else if (fromFile.isFile() == false) {
			throw new IOException(fromFile.getPath() + " is not a file");
		}
		else if (fromFile.canRead() == false) {
			throw new IOException("Cannot read file: " + fromFile.getPath());
		}

		// make sure the destination directory exists
		String toPath = toDirName;
		Identifier toDirId = ClientApp.Workspace().getRemoteFileID(toPath);
		if(toDirId == null) {
			toDirId = ClientApp.Workspace().newRemoteFileID(toPath);
		}
		
		HecFile toDir = toDirId.getFile();
		// A missing destination directory, parents included, is created; failing to create or
		// write it aborts before any byte is copied.
		if (toDir.exists() == false) {
			// attempt to create
			if (toDir.mkdirs() == false) {
				throw new IOException("Cannot create directory: " + toDir.getPath());
			}
		}
		
		if (toDir.canWrite() == false) {
			throw new IOException("Cannot write to directory: " + toDir.getPath());
		}

		// make sure that we are not attempting to overwrite a file that we can't write
		
		String toFilePath = toDir + "/" + fileName;
		// The destination path is built from toDir's string form rather than from toDirName, then
		// resolved like the source.
		Identifier toFileId = ClientApp.Workspace().getRemoteFileID(toFilePath);
		if(toFileId == null) {
			toFileId = ClientApp.Workspace().newRemoteFileID(toFilePath);
		}

		HecFile toFile = toFileId.getFile();

		// A file that does not exist yet passes; only an existing file that cannot be written is
		// refused.
		if (toFile.exists() == true && toFile.canWrite() == false) {
			throw new IOException("Cannot write to file: " + toFile.getPath());
		}
		
		// ok, do the copy
		DataInputStream from = null;
		DataOutputStream to = null;
		try {
			from = fromFile.getDataInputStream();
			to = toFile.getDataOutputStream();
			// Copies in chunks of at most 4096 bytes, writing only the count each read returned,
			// so a short final chunk is not padded; read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int numberBytesRead;
			while ((numberBytesRead = from.read(buffer)) != -1) {
				to.write(buffer, 0, numberBytesRead); // write
			}
			to.close();
			to = null;
		} finally {
			// Each stream still open is closed on its own and close failures here are ignored, so a
			// failing close of the input still lets the output close, and an exception from the
			// copy loop still propagates. After a full copy the output was closed above, where a
			// failing close is reported.
			if (from != null) {
				try {
					from.close();
				} catch (IOException e) {
					;
				}
			}
			if (to != null) {
				try {
					to.close();
				} catch (IOException e) {
					;
				}
			}
		}
	}

	/**
	 * get the named file as a BufferedReader
	 * 
	 * @param dirName name of the directory that holds the named file or null if not being used
	 * @param fileName name of the file
	 */
	static public BufferedReader getBufferedFileReader(String dirName, String fileName) 
	throws IOException {
		String path;
		
		// A null dirName makes fileName the whole path; otherwise the two are joined with a
		// forward slash.
		if (dirName == null) {
			path = fileName;
		} else {
			path = dirName + "/" + fileName;
		}
		
		Identifier id = ClientApp.Workspace().getRemoteFileID(path);
		if(id == null) {
			id = ClientApp.Workspace().newRemoteFileID(path);
		}
		
		HecFile fromFile = id.getFile();
		if (fromFile.exists() == false) {
			throw new IOException("File does not exist: " + fromFile.getPath());
		}
		else if (fromFile.isFile() == false) {
			throw new IOException(fromFile.getPath() + " is not a file");
		}
		else if (fromFile.canRead() == false) {
			throw new IOException("Cannot read file: " + fromFile.getPath());
		}
		
		// Same existence, regular-file and readability checks as fileCopy, before the reader is
		// opened.
		return fromFile.getBufferedReader();
	}

	
	
	/**
	 * get the named file as a object input stream
	 * 
	 * @param dirName name of the directory that holds the named file or null if not being used
	 * @param fileName name of the file
	 */
	static public ObjectInputStream getObjectInputStream(String dirName, String fileName) 
	throws IOException {
		String path;
		
		if (dirName == null) {
			path = fileName;
		} else {
			path = dirName + "/" + fileName;
		}
		
		Identifier id = ClientApp.Workspace().getRemoteFileID(path);
		if(id == null) {
			id = ClientApp.Workspace().newRemoteFileID(path);
		}
		
		HecFile fromFile = id.getFile();
		if (fromFile.exists() == false) {
			throw new IOException("File does not exist: " + fromFile.getPath());
		}
		else if (fromFile.isFile() == false) {
			throw new IOException(fromFile.getPath() + " is not a file");
		}
		else if (fromFile.canRead() == false) {
			throw new IOException("Cannot read file: " + fromFile.getPath());
		}
		
		// Same checks as getBufferedFileReader; only the kind of stream returned differs.
		return fromFile.getObjectInputStream();
	}

	/**
	 * get the named file as a BufferedWriter
	 * The directory name will be created if necessary
	 * 
	 * @param dirName name of the directory that holds the named file or null if not being used
	 * @param fileName name of the file
	 */
	static public BufferedWriter getBufferedFileWriter(String dirName, String fileName) 
	throws IOException {
		
		HecFile toDir = null;
		// make sure the destination directory exists
		if (dirName != null) {
			// Only a non-null dirName is created and checked; with null, fileName alone is the
			// path and no directory is touched.
			Identifier id = ClientApp.Workspace().getRemoteFileID(dirName);
			if(id == null) {
				id = ClientApp.Workspace().newRemoteFileID(dirName);
			}
			toDir = id.getFile();
			
			if (toDir.exists() == false) {
				// attempt to create
				if (toDir.mkdirs() == false) {
					throw new IOException("Cannot create directory: " + toDir.getPath());
				}
			}
			
			if (toDir.canWrite() == false) {
				throw new IOException("Cannot write to directory: " + toDir.getPath());
			}
		}
		
		String path;
		if(toDir == null) {
			path = fileName;
		} else {
			// Joins with toDir's string form, as fileCopy does.
			path =  toDir + "/" + fileName;
		}

		Identifier idm = ClientApp.Workspace().getRemoteFileID(path);
		if(idm == null) {
			idm = ClientApp.Workspace().newRemoteFileID(path);
		}

		HecFile toFile = idm.getFile();
		
		// As in fileCopy, a new file passes and only an existing file that cannot be written is
		// refused.
		if (toFile.exists() == true && toFile.canWrite() == false) {
			throw new IOException("Cannot write to file: " + toFile.getPath());
		}
		

		return toFile.getBufferedWriter();
	}
	
	/**
	 * get the named file as a ObjectOutputStream
	 * The directory name will be created if necessary
	 * 
	 * @param dirName name of the directory that holds the named file or null if not being used
	 * @param fileName name of the file
	 */
	static public ObjectOutputStream getObjectOutputStream(String dirName, String fileName) 
	throws IOException {
		
		HecFile toDir = null;
		// make sure the destination directory exists
		if (dirName != null) {
			// Same directory creation and write check as getBufferedFileWriter.
			Identifier id = ClientApp.Workspace().getRemoteFileID(dirName);
			if(id == null) {
				id = ClientApp.Workspace().newRemoteFileID(dirName);
			}
			
			toDir = id.getFile();
			
			if (toDir.exists() == false) {
				// attempt to create
				if (toDir.mkdirs() == false) {
					throw new IOException("Cannot create directory: " + toDir.getPath());
				}
			}
			
			if (toDir.canWrite() == false) {
				throw new IOException("Cannot write to directory: " + toDir.getPath());
			}
		}
		
		String path;
		if(toDir == null) {
			path = fileName;
		} else {
			path =  toDir + "/" + fileName;
		}

		Identifier idm = ClientApp.Workspace().getRemoteFileID(path);
		if(idm == null) {
			idm = ClientApp.Workspace().newRemoteFileID(path);
		}
		
		HecFile toFile = idm.getFile();
		
		if (toFile.exists() == true && toFile.canWrite() == false) {
			throw new IOException("Cannot write to file: " + toFile.getPath());
		}
		

		return toFile.getObjectOutputStream();
	}

	/**
	 * generates a string to be used for a file name from name + extension.
	 * Any character of the joined name and extension outside of the ranges
	 * 0..9, a..z and A..Z, other than '-', '_', '+', '\\' and '.', is
	 * replaced with an '_'.
	 * 
	 * @param name the filename portion of the file (filename without a parent directory)
	 * @param extension the extension of the name file to be used
	 * @return the name + extension (the whole file name)
	 */
	static public String generateHmsFileName(String name, String extension) {
		// Example: name "My file#1" with extension ".txt" becomes "My_file_1.txt"; non-ASCII
		// letters and '/' are replaced too, while '\\' and '.' are kept, so the extension's dot
		// survives.
		StringBuffer fileName = new StringBuffer(name + extension);
		int length = fileName.length();
		// Each character is replaced one for one, so the result always has the same length as name
		// plus extension.
		for(int i = 0; i < length; i++) {
			char ch = fileName.charAt(i);
			if((ch >= 'a' && ch <= 'z') == false &&
					(ch >= '0' && ch <= '9') == false &&
					(ch >= 'A' && ch <= 'Z') == false &&
					ch != '-' &&
					ch != '_' &&
					ch != '+' &&
					ch != '\\' &&
					ch != '.') {
				fileName.setCharAt(i, '_');
			}
		}
		
		return new String(fileName);
	}
}
