package hec2.rts.action.watershedsynch;

import hec.lang.NamedType;

/** Held for each full study to synchronize. */
class FullStudySynchronizer$FullStudyNamedType extends NamedType {
	private static final long serialVersionUID = -9180334137102466444L;

	/**
	 * Pairs a study name with its description; adds no state to NamedType.
	 */
	public FullStudySynchronizer$FullStudyNamedType(String studyName, String studyDescription) {
		super(studyName, studyDescription);
	}
}
