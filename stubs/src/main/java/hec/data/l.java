// Stand-in for the host framework's time exception: a date or time that cannot be read.
package hec.data;

public class l extends RuntimeException {
	public l() {
	}

	public l(String message) {
		super(message);
	}

	public l(String message, Throwable cause) {
		super(message, cause);
	}
}
