// Stand-in for the host framework's compute log: writes a compute's messages to its log file.
package com.rma.editors;

import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens to a compute and writes every message, warning and error to the log file the
 * computable names (getLogFile), one line each. Subclasses say which computable they log.
 */
public abstract class ComputeLog implements ComputeProgressListener
{
	private PrintWriter _writer;
	private String _status;
	private int _modelPosition;
	private int _computePosition;
	private Boolean _success;

	public ComputeLog()
	{
		super();
	}

	/** The computable whose log this is. */
	public abstract Computable getComputable();

	/** Opens (and empties) the computable's log file. */
	public void setupLogFile()
	{
		closeLogFile();
		Computable computable = getComputable();
		String logFile = computable != null ? computable.getLogFile() : null;
		if (logFile == null)
		{
			return;
		}
		try
		{
			File file = new File(logFile);
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			_writer = new PrintWriter(new FileWriter(file, false), true);
			_writer.println("Compute log of " + computable.getName() + " started "
					+ new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date()));
		}
		catch (IOException e)
		{
			System.err.println("ComputeLog: cannot open " + logFile + ": " + e);
			_writer = null;
		}
	}

	public void closeLogFile()
	{
		if (_writer != null)
		{
			_writer.close();
			_writer = null;
		}
	}

	protected synchronized void writeLine(String line)
	{
		if (_writer != null)
		{
			_writer.println(line);
		}
	}

	public void addMessage(String message)
	{
		writeLine(message);
	}

	public void addLogMessage(String message)
	{
		writeLine(message);
	}

	public void addWarningMessage(String message)
	{
		writeLine("WARNING: " + message);
	}

	public void addErrorMessage(String message)
	{
		writeLine("ERROR: " + message);
	}

	public void addImage(String pathname)
	{
		writeLine("Image: " + pathname);
	}

	public void setStatusMessage(String message)
	{
		_status = message;
	}

	public String getStatusMessage()
	{
		return _status;
	}

	public void setModelPosition(int position)
	{
		_modelPosition = position;
	}

	public int getModelPosition()
	{
		return _modelPosition;
	}

	public void setComputePosition(int position)
	{
		_computePosition = position;
	}

	public int getComputePosition()
	{
		return _computePosition;
	}

	public void computeComplete(boolean success)
	{
		_success = success;
		writeLine(success ? "Compute complete." : "Compute failed.");
	}

	/** True or false once the compute has completed; null before. */
	public Boolean getComputeSuccess()
	{
		return _success;
	}
}
