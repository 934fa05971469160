// Stand-in for the host framework's illegal time exception: a time that cannot be read (a kind of hec.data.l).
package hec.data;

public class IllegalTimeException extends l {
	public IllegalTimeException() {
	}

	public IllegalTimeException(String message) {
		super(message);
	}

	public IllegalTimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
