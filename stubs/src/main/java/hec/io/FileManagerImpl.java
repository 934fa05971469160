// Stand-in for the host framework's file manager access under its older package name: hands
// on the file manager of com.rma.io.
package hec.io;

public class FileManagerImpl {
	public static com.rma.io.FileManager getFileManager() {
		return com.rma.io.FileManagerImpl.getFileManager();
	}
}
