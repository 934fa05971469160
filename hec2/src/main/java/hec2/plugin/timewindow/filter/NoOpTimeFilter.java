package hec2.plugin.timewindow.filter;

/**
 * Leaves the time as it is.
 */
public class NoOpTimeFilter extends NamedTimeFilter
{
	private static final long serialVersionUID = 1L;

	public NoOpTimeFilter() {
		super(TimeFilterEnum.NoOp);
	}
}
