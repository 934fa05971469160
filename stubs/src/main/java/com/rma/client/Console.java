// Stand-in for the host framework's console: the application's output, copied to a log file in
// the user's home folder.
package com.rma.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class Console
{
	private static Console _console;
	private final File _logFile;

	private Console()
	{
		String app = Browser.getBrowser() != null ? Browser.getBrowser().getShortAppName() : "console";
		_logFile = new File(System.getProperty("user.home"), app.replaceAll("\\W", "") + "Console.log");
		try
		{
			OutputStream file = new FileOutputStream(_logFile);
			PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream()
			{
				@Override
				public void write(int b) throws IOException
				{
					out.write(b);
					file.write(b);
				}

				@Override
				public void flush() throws IOException
				{
					out.flush();
					file.flush();
				}
			}, true));
		}
		catch (IOException e)
		{
			// output stays on the terminal only
		}
	}

	public static synchronized Console getConsole()
	{
		if (_console == null)
		{
			_console = new Console();
		}
		return _console;
	}

	/** Path of the log file. */
	public String getLogFile()
	{
		return _logFile.getAbsolutePath();
	}
}
