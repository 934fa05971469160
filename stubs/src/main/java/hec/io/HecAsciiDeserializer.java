// Stand-in for the host framework's ASCII object reader with the workspace path (text written
// relative to "$WORKSPACE" is read back under it) and the workspace's record file manager.
package hec.io;

import java.io.BufferedReader;

public class HecAsciiDeserializer extends AsciiDeserializer {
	private Object _dssFileManager;

	public HecAsciiDeserializer(BufferedReader in) {
		super(in);
	}

	public void setWorkspacePath(String path) {
		_workspacePath = path;
	}

	public void setDssFileManager(Object dssFileManager) {
		_dssFileManager = dssFileManager;
	}

	public Object getDssFileManager() {
		return _dssFileManager;
	}
}
