/*
 * Runnable that gives the data visualization tab's mode the first icon location set the current
 * project manages, if there is one.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.iconlocationset.model.IconLocationSet;

import java.util.List;

class IconSetLoader implements Runnable
{
	IconSetLoader(DataVisTab parent) 
	{
		super();
		this.tab = parent;
	}

	final DataVisTab tab;
	public void run()
	{
		// use the first icon location set of the project
		Project proj = Project.getCurrentProject();
		@SuppressWarnings("rawtypes")
		List iconlist = proj.getManagerListForType(hec.iconlocationset.model.IconLocationSet.class);
		// A null or empty list leaves the icon set unchanged; when several exist, only element
		// zero is used.
		if (iconlist != null && !iconlist.isEmpty()) {
			IconLocationSet currentIconSet = (IconLocationSet) iconlist.get(0);
			tab._mode.setIconLocationSet(currentIconSet);
		}
		return;
		
	}

}
