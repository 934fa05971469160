// Stand-in for the host framework's chooser with a check box per object.
package com.rma.client;

import java.awt.Window;
import java.util.List;

public class CheckBoxObjectChooser extends AbstractObjectChooser
{
	public CheckBoxObjectChooser(Window parent, boolean modal, List objects, int mode)
	{
		super(parent, modal, objects, mode, true);
	}

	/** Shows or hides the title area above the table. */
	public void setNameDescPanelVisible(boolean visible)
	{
		getTopPanel().setVisible(visible);
	}

	/** The checked objects. */
	@Override
	protected List selectedList()
	{
		return _idTableModel.getCheckedObjects();
	}

	/** The checked objects. */
	public List getSelectedObjects()
	{
		return selectedList();
	}
}
