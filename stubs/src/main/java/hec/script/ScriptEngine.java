// Stand-in for the host framework's scripting: runs scripts in the Jython interpreter, with the
// script's arguments in sys.argv. A run returns 0 when the script finished and 1 when it raised.
package hec.script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public class ScriptEngine
{
	private static ScriptEngine _engine;
	private static String _lastError;

	public static synchronized ScriptEngine engine()
	{
		if (_engine == null)
		{
			_engine = new ScriptEngine();
		}
		return _engine;
	}

	/** The error of the last script run that failed, or null. */
	public String getLastError()
	{
		return _lastError;
	}

	/** Runs the script; its text, or else its file. */
	public int execute(Script script, String name, String title)
	{
		String text = script.getScript();
		if (text == null)
		{
			text = read(script.getPath());
		}
		return run(script.getPath(), text, script.getArgs());
	}

	/** Runs the script file for the user. */
	public int execute(String filename, String user, String name)
	{
		return run(filename, read(filename), java.util.Collections.<String>emptyList());
	}

	private static String read(String filename)
	{
		File f = filename == null ? null : new File(filename);
		if (f == null || !f.isFile())
		{
			throw new IllegalArgumentException("no script file " + filename);
		}
		try
		{
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("cannot read " + filename + ": " + e.getMessage());
		}
	}

	private static int run(String filename, String text, List<String> args)
	{
		PySystemState state = new PySystemState();
		PyList argv = new PyList();
		argv.append(new PyString(filename == null ? "" : filename));
		for (String a : args)
		{
			argv.append(new PyString(a));
		}
		state.argv = argv;
		try (PythonInterpreter interp = new PythonInterpreter(null, state))
		{
			interp.set("__file__", filename == null ? "" : filename);
			interp.exec(text);
			return 0;
		}
		catch (PyException e)
		{
			_lastError = e.toString();
			System.err.println("script " + filename + " failed: " + e);
			return 1;
		}
	}
}
