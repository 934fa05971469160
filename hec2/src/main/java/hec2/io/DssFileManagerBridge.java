package hec2.io;

import com.rma.io.DssFileManager;

import hec.csinterface.DSSManager;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the validation and data status tools one way to read and write time series records,
 * whether the records are in the local record files or on the database server.
 */
public class DssFileManagerBridge implements DssManagerBridge
{
	/** Record type of a regular-interval time series. */
	public static final int REGULAR_TIME_SERIES = 100;
	/** Record type of an irregular-interval time series. */
	public static final int IRREGULAR_TIME_SERIES = 110;

	private static final Logger LOGGER = Logger.getLogger(DssFileManagerBridge.class.getName());

	private final DssFileManager _fileManager;
	private final DSSManager _remoteManager;

	public DssFileManagerBridge(DssFileManager fileManager) {
		_fileManager = fileManager;
		_remoteManager = null;
	}

	public DssFileManagerBridge(DSSManager remoteManager) {
		_fileManager = null;
		_remoteManager = remoteManager;
	}

	public boolean doesDSSFileExist(String filename) {
		if (_fileManager != null) {
			return _fileManager.doesDSSFileExist(filename);
		}
		try {
			return _remoteManager.doesDSSFileExist(filename);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot reach the record server", e);
			return false;
		}
	}

	public TimeSeriesContainer readTS(DSSIdentifier id, boolean readAll) {
		if (_fileManager != null) {
			return _fileManager.readTS(id, readAll);
		}
		try {
			return _remoteManager.readTS(id, readAll);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot reach the record server", e);
			return null;
		}
	}

	/**
	 * Stores the time series with the record file's own storage rule.
	 * @return 0 on success, otherwise the error status
	 */
	public int writeTS(TimeSeriesContainer tsc, int storeRule, int flag) {
		if (_fileManager != null) {
			return _fileManager.write(tsc);
		}
		try {
			return _remoteManager.write(tsc);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot reach the record server", e);
			return -1;
		}
	}

	/**
	 * The type of the record of the path name in the file: {@link #REGULAR_TIME_SERIES} or
	 * {@link #IRREGULAR_TIME_SERIES}, or -1 when the file holds no such time series.
	 */
	public int recordType(String filename, String pathname) {
		TimeSeriesContainer tsc = readTS(new DSSIdentifier(filename, pathname), true);
		if (tsc == null || tsc.numberValues <= 0) {
			return -1;
		}
		String[] parts = pathname.split("/", -1);
		boolean irregular = parts.length > 5 && parts[5].toUpperCase().startsWith("IR-");
		return irregular ? IRREGULAR_TIME_SERIES : REGULAR_TIME_SERIES;
	}
}
