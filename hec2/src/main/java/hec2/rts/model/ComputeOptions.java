/*
 * Holds the per-forecast compute settings on top of the base compute options: I/O time step,
 * position indices, user, name multiplier, full F part and ensemble membership, each through plain
 * accessors. getFparts splits the F part into two-character tokens with the shared pattern and
 * returns cumulative prefixes of them. toString renders the settings as a labelled multi-line
 * report. For ensemble runs, getEnsembleCollectionString formats the member number into a
 * collection tag, which is empty unless ensemble compute is on.
 */
package hec2.rts.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compute Options for a given forecast.
 */
public class ComputeOptions extends hec2.plugin.model.ComputeOptions {
	/**
	 * Matches one uppercase letter or digit followed by a digit; find scans left to right for
	 * non-overlapping matches and skips characters that fit no match.
	 */
	protected static Pattern fpartPattern = Pattern.compile("[A-Z0-9][0-9]");

	private String _programName;
	private int _ioTimeStep = 1;
	/**
	 * Unit code for the I/O step, decoded in toString as 0 seconds, 1 minutes, 2 hours and 3 days;
	 * the defaults of step 1 and code 2 mean one hour.
	 */
	private int _ioTimeIncrement = 2;
	private int _timeZoneOffset;
	private int _inputPosition;
	private int _modelPosition;
	private int _nameMultiplier = 2;
	private String _fullFPart;
	private String _user;
	private boolean _ensembleCompute;
	/**
	 * Stays -1 until a member is set; getEnsembleCollectionString would then format it as -1.
	 */
	private int _ensembleMember = -1;

	public String getProgramName() {
		return _programName;
	}

	public void setProgramName(String gcfFile) {
		_programName = gcfFile;
	}

	public int getIoTimeStep() {
		return _ioTimeStep;
	}

	public void setIoTimeStep(int value) {
		_ioTimeStep = value;
	}

	public int getIoTimeIncrement() {
		return _ioTimeIncrement;
	}

	public void setIoTimeIncrement(int value) {
		_ioTimeIncrement = value;
	}

	public int getTimeZoneOffset() {
		return _timeZoneOffset;
	}

	public void setTimeZoneOffset(int value) {
		_timeZoneOffset = value;
	}

	public int getInputPosition() {
		return _inputPosition;
	}

	public void setInputPosition(int value) {
		_inputPosition = value;
	}

	public int getModelPosition() {
		return _modelPosition;
	}

	public void setModelPosition(int value) {
		_modelPosition = value;
	}

	public String getUser() {
		return _user;
	}

	public void setUser(String user) {
		_user = user;
	}

	public int getNameMultiplier() {
		return _nameMultiplier;
	}

	public void setNameMultiplier(int nameMultiplier) {
		_nameMultiplier = nameMultiplier;
	}

	public void setFullFpart(String fullFPart) {
		_fullFPart = fullFPart;

	}

	public String getFullFpart() {
		return _fullFPart;
	}

	/**
	 * Returns cumulative prefixes because the builder is never reset, so an F part of A1B2C3 gives
	 * A1, A1B2 and A1B2C3. Returns null when the F part is null or holds no match.
	 */
	public String[] getFparts() {
		String[] fparts = null;
		String fpart = getFpart();

		if (fpart != null) {
			List<String> fList = parseFpartIntoIndividualParts(fpart);

			if ((fList != null) && !fList.isEmpty()) {
				fparts = new String[fList.size()];
				StringBuilder sb = new StringBuilder();
				for (int k = 0; k < fList.size(); k++) {
					fparts[k] = sb.append(fList.get(k)).toString();
				}
			}
		}

		return fparts;
	}

	/**
	 * Does not accept null, so getFparts checks first. For 1a23 the scan fails at 1a and a2 and
	 * returns only 23; an input with no match yields an empty list.
	 */
	public static List<String> parseFpartIntoIndividualParts(String fpart) {
		// Match fpart pattern
		List<String> fList = new ArrayList<String>();
		Matcher matcher = fpartPattern.matcher(fpart);

		while (matcher.find()) {
			fList.add(matcher.group());
		}

		return fList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("ComputeOptions    :").append(getSimulationName()).append("\n");
		sb.append(" ForecastDirectory:").append(getRunDirectory()).append("\n");
		sb.append(" RunTimeWindow    :").append(getRunTimeWindow()).append("\n");
		sb.append(" DSS File         :").append(getDssFilename()).append("\n");
		sb.append(" FPart            :").append(getFpart()).append("\n");
		sb.append(" Full FPart       :").append(getFullFpart()).append("\n");
		sb.append("Recompute All     :").append(shouldForceCompute()).append("\n");
		sb.append(" Input Position   :").append(getInputPosition()).append("\n");
		sb.append(" Model Position   :").append(getModelPosition()).append("\n");
		sb.append(" Name Multiplier  :").append(getNameMultiplier()).append("\n");
		sb.append(" User             :").append(getUser()).append("\n");
		sb.append(" ComputeType      :").append("Forecast").append("\n");
		sb.append("Ensemble Compute  :").append(_ensembleCompute).append("\n");
		if (_ensembleCompute) {
			sb.append("Ensemble Member  :").append(_ensembleMember).append("\n");
		}
		sb.append(" outputDSS File   :").append(getDssFilename()).append("\n");


		int increment = getIoTimeIncrement();
		// Codes outside 0 to 3 print as an invalid increment instead of failing.
		sb.append(" I/O Time Step    :").append(getIoTimeStep()).append(" ").append(
				(increment == 3) ? "Days(s)" :
					(increment == 2) ? "Hour(s)" :
						(increment == 1) ? "Minute(s)" :
							(increment == 0) ? "Second(s)" : "Invalid Time Increment").append("\n");

		return sb.toString();
	}

	public void setEnsembleCompute(boolean value) {
		_ensembleCompute = value;
	}

	public boolean isEnsembleCompute() {
		return _ensembleCompute;
	}

	public void setEnsembleMemberNumber(int value) {
		_ensembleMember = value;
	}

	public int getEnsembleMemberNumber() {
		return _ensembleMember;
	}

	public String getEnsembleCollectionString() {
		if (!isEnsembleCompute()) {
			return "";
		}

		// Right-aligns the member number in six characters, so member 5 gives C:| followed by five
		// spaces and 5.
		return String.format("C:|%6d", _ensembleMember);
	}


}
