package hec2.plugin.timewindow.filter;

import hec.lang.NamedType;

/**
 * An adjustment of one end of a time window.
 */
public abstract class NamedTimeFilter extends NamedType
{
	private static final long serialVersionUID = 1L;

	protected NamedTimeFilter(TimeFilterEnum kind) {
		super(kind.name());
	}
}
