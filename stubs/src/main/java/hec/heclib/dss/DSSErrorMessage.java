// Stand-in for the host framework's record file error message.
package hec.heclib.dss;

public class DSSErrorMessage implements java.io.Serializable {
	public String errorMessage = "";
	public int errorType;
	public int severity;

	public DSSErrorMessage() {
	}

	public DSSErrorMessage(String message, int errorType, int severity) {
		errorMessage = message;
		this.errorType = errorType;
		this.severity = severity;
	}

	public String message() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorMessage;
	}
}
