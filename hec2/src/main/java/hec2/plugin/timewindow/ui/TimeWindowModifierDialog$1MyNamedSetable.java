package hec2.plugin.timewindow.ui;

import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

/**
 * Takes the adjustment the time window adjustment editor's panel builds.
 */
class TimeWindowModifierDialog$1MyNamedSetable extends NamedType implements GenericSetable<TimeWindowModifier>
{
	private static final long serialVersionUID = 1L;

	private TimeWindowModifier _value;

	TimeWindowModifierDialog$1MyNamedSetable(TimeWindowModifierDialog dialog) {
		super(dialog.getTitle());
	}

	public void set(TimeWindowModifier value) {
		_value = value;
	}

	TimeWindowModifier get() {
		return _value;
	}
}
