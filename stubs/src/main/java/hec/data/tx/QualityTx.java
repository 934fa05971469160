// Stand-in for the host framework's quality flags of time-series values (bits of an int).
package hec.data.tx;

public class QualityTx implements java.io.Serializable {
	public static final int SCREENED = 1;
	public static final int OKAY = 2;
	public static final int MISSING = 4;
	public static final int QUESTIONABLE = 8;
	public static final int REJECTED = 16;

	public static boolean isMissing_int(int quality) {
		return (quality & MISSING) != 0;
	}

	public static boolean isQuestionable_int(int quality) {
		return (quality & QUESTIONABLE) != 0;
	}

	public static boolean isRejected_int(int quality) {
		return (quality & REJECTED) != 0;
	}

	/** The flag of a one-letter code: "M" missing, "Q" questionable, "R" rejected; else 0. */
	public static int fromCode(String code) {
		if (code == null || code.isEmpty()) {
			return 0;
		}
		switch (Character.toUpperCase(code.trim().isEmpty() ? ' ' : code.trim().charAt(0))) {
			case 'M':
				return MISSING;
			case 'Q':
				return QUESTIONABLE;
			case 'R':
				return REJECTED;
			default:
				return 0;
		}
	}
}
