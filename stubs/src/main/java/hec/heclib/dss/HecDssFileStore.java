// Stand-in for the host framework's store of files kept in record files: runs a stored file.
package hec.heclib.dss;

import hec.io.DssFileContainer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class HecDssFileStore {
	/** Writes the stored file to a temporary folder and starts it; returns the started process. */
	public static Process runProcess(DssFileContainer container) throws IOException {
		File dir = Files.createTempDirectory("filestore").toFile();
		String name = container.originalName != null && !container.originalName.isEmpty()
			? new File(container.originalName).getName() : "file";
		File file = new File(dir, name);
		Files.write(file.toPath(), container.fileArray);
		file.setExecutable(true);
		file.deleteOnExit();
		return new ProcessBuilder(file.getAbsolutePath()).directory(dir).inheritIO().start();
	}
}
