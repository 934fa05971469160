// Stand-in for the host framework's utilities: opens a file or address with the system's program.
package hec.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

public final class Util
{
	private Util()
	{
	}

	/**
	 * Opens an address in the browser, runs an executable file, or opens another file with the
	 * program the desktop associates with it.
	 */
	public static void runProcess(String target) throws IOException
	{
		if (target.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*"))
		{
			Desktop.getDesktop().browse(URI.create(target));
			return;
		}
		File f = new File(target);
		if (f.canExecute() && !f.isDirectory())
		{
			new ProcessBuilder(f.getAbsolutePath()).inheritIO().start();
		}
		else
		{
			Desktop.getDesktop().open(f);
		}
	}
}
