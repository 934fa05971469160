// Stand-in for the host framework's log record publisher: shows log records in the main window's
// message area (with their stack traces unless told not to).
package com.rma.client;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class RelativeRadioActionListener extends Handler
{
	private static RelativeRadioActionListener _instance;
	private boolean _appendStack = true;

	private RelativeRadioActionListener()
	{
		setFormatter(new SimpleFormatter());
	}

	public static synchronized RelativeRadioActionListener getInstance()
	{
		if (_instance == null)
		{
			_instance = new RelativeRadioActionListener();
		}
		return _instance;
	}

	public void setAppendStack(boolean appendStack)
	{
		_appendStack = appendStack;
	}

	@Override
	public void publish(LogRecord record)
	{
		if (record == null || !isLoggable(record))
		{
			return;
		}
		StringBuilder text = new StringBuilder(record.getLevel() + ": " + getFormatter().formatMessage(record));
		if (_appendStack && record.getThrown() != null)
		{
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			text.append('\n').append(sw);
		}
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame != null)
		{
			frame.addMessage(text.toString());
		}
		else
		{
			System.err.println(text);
		}
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
	}
}
