package hec2.rts.plugins.java.impl.grid.factories;

import com.rma.util.I18n;

/**
 * The factory the gridded data menu uses to make a new grid set.
 */
public class GridSetFactory extends NewGridSetFactory
{
	public GridSetFactory(I18n label)
	{
		super(label);
	}
}
