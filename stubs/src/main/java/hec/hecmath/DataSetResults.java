// Stand-in for the host framework's results of comparing data sets: the paths out of
// tolerance, missing or of different length, and the overall outcome.
package hec.hecmath;

import java.util.ArrayList;
import java.util.List;

public class DataSetResults implements java.io.Serializable {
	public enum ResultsType {
		SAME, WITHIN_TOLERANCE, DIFFERENT
	}

	private final List<String> _outOfTol = new ArrayList<>();
	private final List<String> _missing = new ArrayList<>();
	private final List<String> _differentLength = new ArrayList<>();

	public List<String> getOutOfTolPathsLIST() {
		return _outOfTol;
	}

	public List<String> getMissingDatasetPathsLIST() {
		return _missing;
	}

	public List<String> getDifferentLengthPathsLIST() {
		return _differentLength;
	}

	public ResultsType getResultSType() {
		if (_outOfTol.isEmpty() && _missing.isEmpty() && _differentLength.isEmpty()) {
			return ResultsType.SAME;
		}
		return ResultsType.DIFFERENT;
	}
}
