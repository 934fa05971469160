// Stand-in for the host framework's time window exception.
package hec.data;

public class TimeWindowException extends Exception {
	public TimeWindowException() {
	}

	public TimeWindowException(String message) {
		super(message);
	}

	public TimeWindowException(String message, Throwable cause) {
		super(message, cause);
	}
}
