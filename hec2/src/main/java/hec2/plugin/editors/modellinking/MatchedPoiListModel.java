package hec2.plugin.editors.modellinking;

import java.util.ArrayList;
import java.util.List;

import rma.swing.list.RmaListModel;

/**
 * The combo box model of the models to link to: the matched program-order items of a run, and
 * any other choices given with them.
 */
public class MatchedPoiListModel extends RmaListModel<Object>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param sort whether the choices are kept sorted rather than in program order
	 * @param choices the matched items and other choices
	 */
	public MatchedPoiListModel(boolean sort, List<?> choices) {
		super(sort, choices);
	}

	/** The choices without the matched items whose alternative is missing. */
	public static List<Object> removeMissing(List<?> choices) {
		List<Object> list = new ArrayList<>();
		for (Object o : choices) {
			if (!(o instanceof MatchedProgramOrderItem) || ((MatchedProgramOrderItem) o).mAlt != null) {
				list.add(o);
			}
		}
		return list;
	}
}
