// Stand-in for the host framework's maths exception.
package hec.hecmath;

public class HecMathException extends Exception {
	public HecMathException() {
	}

	public HecMathException(String message) {
		super(message);
	}

	public HecMathException(String message, Throwable cause) {
		super(message, cause);
	}
}
