/*
 * Runnable that takes the first IconLocationSet manager registered in the current project and
 * gives it to the tab's mode; with no such manager it does nothing.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.iconlocationset.model.IconLocationSet;

import java.util.List;

class IconLocationSetLoader implements Runnable
{
	final DataAcqTab tab;
	IconLocationSetLoader(DataAcqTab tab)
	{
		this.tab = tab;
	}

	@Override
	public void run()
	{
		List managers = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		if (managers == null || managers.isEmpty())
			return;
		IconLocationSet set = (IconLocationSet)managers.get(0);
		tab._mode.setIconLocationSet(set);
	}
}
