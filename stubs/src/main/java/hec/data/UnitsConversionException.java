// Stand-in for the host framework's units conversion exception.
package hec.data;

public class UnitsConversionException extends DataSetException {
	public UnitsConversionException() {
	}

	public UnitsConversionException(String message) {
		super(message);
	}

	public UnitsConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
