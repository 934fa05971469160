// Stand-in for the host framework's record of a run program: its command, exit code and output lines.
package hec.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ProcessOutput implements java.io.Serializable {
	private final String[] _command;
	private int _exitCode;
	private List<String> _output = new ArrayList<>();

	public ProcessOutput(String[] command) {
		_command = command;
	}

	public String[] getCommand() {
		return _command;
	}

	public int getExitCode() {
		return _exitCode;
	}

	public void setExitCode(int exitCode) {
		_exitCode = exitCode;
	}

	public List<String> getProcessOutput() {
		return _output;
	}

	@SuppressWarnings("unchecked")
	public void setProcessOutput(Vector output) {
		_output = new ArrayList<>(output);
	}
}
