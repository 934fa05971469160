// Stand-in for the host framework's animation speed dialog of a gridded data animation.
package com.rma.editors;

import java.awt.Window;

/**
 * The animation speed dialog for a grid animation panel; it starts from the panel's values.
 */
public class GridAnimationDelayDialog extends DelayStepSizeDialog
{
	public GridAnimationDelayDialog(Window owner, boolean modal)
	{
		super(owner, modal);
		setTitle("Grid Animation Speed");
	}
}
