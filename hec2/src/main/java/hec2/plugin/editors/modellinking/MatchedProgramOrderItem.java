package hec2.plugin.editors.modellinking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.Objects;

/**
 * A model of a forecast run's program order matched with the model alternative it runs; the
 * alternative is missing when the run has none for that model. It is shown, and named as a model
 * to link to, as "program-alternative".
 */
public class MatchedProgramOrderItem
{
	public final ProgramOrderItem poi;
	public final ModelAlternative mAlt;

	public MatchedProgramOrderItem(ProgramOrderItem poi, ModelAlternative mAlt) {
		this.poi = poi;
		this.mAlt = mAlt;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MatchedProgramOrderItem)) {
			return false;
		}
		MatchedProgramOrderItem other = (MatchedProgramOrderItem) obj;
		return Objects.equals(poi, other.poi) && Objects.equals(mAlt, other.mAlt);
	}

	@Override
	public int hashCode() {
		return Objects.hash(poi, mAlt);
	}

	@Override
	public String toString() {
		if (mAlt == null) {
			return poi == null ? "" : poi.getName();
		}
		return mAlt.getProgram() + "-" + mAlt.getName();
	}
}
