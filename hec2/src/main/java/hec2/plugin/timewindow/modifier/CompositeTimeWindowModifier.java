package hec2.plugin.timewindow.modifier;

import hec.lang.NamedType;

import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;

/**
 * Adjusts a time window by one time filter on its start and one on its end.
 */
public class CompositeTimeWindowModifier extends NamedType implements TimeWindowModifier
{
	private static final long serialVersionUID = 1L;

	private final NamedTimeFilter _startFilter;
	private final NamedTimeFilter _endFilter;

	public CompositeTimeWindowModifier(NamedTimeFilter startFilter, NamedTimeFilter endFilter) {
		_startFilter = startFilter == null ? new NoOpTimeFilter() : startFilter;
		_endFilter = endFilter == null ? new NoOpTimeFilter() : endFilter;
	}

	public NamedTimeFilter getStartFilter() {
		return _startFilter;
	}

	public NamedTimeFilter getEndFilter() {
		return _endFilter;
	}
}
