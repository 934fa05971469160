// Stand-in for the host framework's illegal data-set argument exception.
package hec.data;

public class DataSetIllegalArgumentException extends IllegalArgumentException {
	public DataSetIllegalArgumentException() {
	}

	public DataSetIllegalArgumentException(String message) {
		super(message);
	}

	public DataSetIllegalArgumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
