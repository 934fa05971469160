// Stand-in for the host framework's data-set exception.
package hec.data;

public class DataSetException extends Exception {
	public DataSetException() {
	}

	public DataSetException(String message) {
		super(message);
	}

	public DataSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
