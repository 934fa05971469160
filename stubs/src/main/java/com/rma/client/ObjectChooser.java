// Stand-in for the host framework's object chooser: a dialog with a table of objects (their
// names and descriptions) from which the user picks one or more.
package com.rma.client;

import java.awt.Window;
import java.util.List;

public class ObjectChooser extends AbstractObjectChooser
{
	public ObjectChooser(Window parent, boolean modal, List objects)
	{
		super(parent, modal, objects);
	}

	public ObjectChooser(Window parent, boolean modal, List objects, int mode)
	{
		super(parent, modal, objects, mode);
	}

	public ObjectChooser(Window parent, boolean modal, List objects, int mode, boolean checkBoxes)
	{
		super(parent, modal, objects, mode, checkBoxes);
	}

	public ObjectChooser(Window parent, boolean modal, List objects, int mode, long flags, int confirmMode)
	{
		super(parent, modal, objects, mode, flags, confirmMode);
	}

	public ObjectChooser(Window parent, boolean modal, int mode, long flags)
	{
		super(parent, modal, mode, flags);
	}

	/** The chosen objects. */
	public Object[] getSelectedObjects()
	{
		return selectedList().toArray();
	}
}
