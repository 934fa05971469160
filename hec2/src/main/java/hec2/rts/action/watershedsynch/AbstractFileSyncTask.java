package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.ui.ProgressListener.MessageType;

import hec2.ui.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Copies one file of a watershed into the same place under another watershed folder (download
 * from a server or upload to it). A file whose copy at the destination has the same length and
 * checksum is skipped, unless all files are to be copied. Subclasses say where the bytes come
 * from and go to.
 */
public abstract class AbstractFileSyncTask implements Callable<FileTaskResult>
{
	private static final Logger LOGGER = Logger.getLogger(AbstractFileSyncTask.class.getName());

	protected final String _srcDir;
	protected final String _dstDir;
	private final String _sourcePathRoot;
	private final FileOpener _fileOpener;
	private final ProgressListener _listener;
	/** Part of a larger synchronization: the listener counts files rather than being started here. */
	private final boolean _isSubtask;
	private boolean _copyAllFiles;

	protected AbstractFileSyncTask(String srcDir, String dstDir, FileOpener fileOpener, ProgressListener listener,
			boolean isSubtask)
	{
		this(srcDir, dstDir, null, fileOpener, listener, isSubtask);
	}

	/**
	 * @param sourcePathRoot folder the source paths are taken relative to; null for srcDir
	 */
	protected AbstractFileSyncTask(String srcDir, String dstDir, String sourcePathRoot, FileOpener fileOpener,
			ProgressListener listener, boolean isSubtask)
	{
		_srcDir = srcDir;
		_dstDir = dstDir;
		_sourcePathRoot = sourcePathRoot;
		_fileOpener = fileOpener;
		_listener = listener;
		_isSubtask = isSubtask;
	}

	protected abstract long getSrcCheckSum();

	protected abstract long getSrcLength();

	protected abstract boolean isSrcDirectory();

	protected abstract String getSrcPath();

	protected abstract String getSrcWatershedDir();

	protected abstract String getDstWatershedDir();

	/** The word the progress messages start with, such as "Uploading". */
	protected abstract String getSynchronizeAction();

	protected abstract InputStream getSrcInputStream() throws IOException;

	protected abstract OutputStream getDstOutputStream(HecFile output) throws IOException;

	/** The destination file when it exists, else null or an identifier without a file. */
	protected abstract Identifier openDestFile(Identifier identifier);

	protected abstract Identifier createDestFile(Identifier identifier);

	protected abstract long getDestCheckSum(HecFile dest);

	protected abstract long getDestLength(HecFile dest);

	public void setCopyAllFiles(boolean copyAllFiles)
	{
		_copyAllFiles = copyAllFiles;
	}

	protected FileOpener getFileOpener()
	{
		return _fileOpener;
	}

	/** The source path relative to its watershed folder. */
	protected String getRelativeSrcPath()
	{
		String root = _sourcePathRoot != null ? _sourcePathRoot : getSrcWatershedDir();
		String src = getSrcPath();
		return root == null ? RMAIO.getFileFromPath(src) : RMAIO.getRelativePath(root, src);
	}

	/** Where the file is copied to. */
	public String getDstPath()
	{
		return RMAIO.concatPath(getDstWatershedDir(), getRelativeSrcPath());
	}

	@Override
	public CopyStatistic call()
	{
		String srcPath = getSrcPath();
		CopyStatistic result = new CopyStatistic(srcPath);
		String dstPath = getDstPath();
		if (_listener != null && !_isSubtask)
		{
			_listener.start(1);
		}
		try
		{
			Identifier dstId = new Identifier(dstPath);
			if (isSrcDirectory())
			{
				dstId.setIsDirectory(true);
				Identifier opened = openDestFile(dstId);
				if (opened == null || opened.getFile() == null || !opened.getFile().exists())
				{
					opened = createDestFile(dstId);
					if (opened != null && opened.getFile() != null)
					{
						opened.getFile().mkdirs();
					}
				}
				result.setCopyStatus(CopyStatus.Success);
				return result;
			}
			Identifier opened = openDestFile(dstId);
			HecFile dest = opened == null ? null : opened.getFile();
			if (!_copyAllFiles && dest != null && dest.exists() && getDestLength(dest) == getSrcLength()
					&& getDestCheckSum(dest) == getSrcCheckSum())
			{
				result.setCopyStatus(CopyStatus.Skipped);
				result.setReasonMsg("unchanged");
				progress("Skipped unchanged file " + getRelativeSrcPath(), MessageType.GENERAL);
				return result;
			}
			if (dest == null || !dest.exists())
			{
				Identifier created = createDestFile(dstId);
				dest = created == null ? null : created.getFile();
			}
			if (dest == null)
			{
				result.setCopyStatus(CopyStatus.Failed);
				result.setReasonMsg("can't create " + dstPath);
				return result;
			}
			progress(getSynchronizeAction() + " " + getRelativeSrcPath(), MessageType.GENERAL);
			try (InputStream in = getSrcInputStream(); OutputStream out = getDstOutputStream(dest))
			{
				in.transferTo(out);
			}
			result.setCopyStatus(CopyStatus.Success);
		}
		catch (IOException | RuntimeException e)
		{
			LOGGER.log(Level.WARNING, "Failed to copy " + srcPath + " to " + dstPath, e);
			result.setCopyStatus(CopyStatus.Failed);
			result.setReasonMsg(e.getMessage());
		}
		finally
		{
			if (_listener != null)
			{
				if (_isSubtask)
				{
					_listener.incrementProgress();
				}
				else
				{
					_listener.finish();
				}
			}
		}
		return result;
	}

	private void progress(String message, MessageType type)
	{
		if (_listener != null)
		{
			_listener.progress(message, type);
		}
	}
}
