/*
 * Runnable that gives the forecast tab's mode the first icon location set the current project
 * manages, if there is one.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.iconlocationset.model.IconLocationSet;

import java.util.List;

class ForecastIconSetLoader implements Runnable
{
	ForecastIconSetLoader(ForecastTab parent) 
	{
		super();
		this.tab = parent;
	}
	final ForecastTab tab;

	@Override
	public void run()
	{
		// use the first icon location set of the project
		Project proj = Project.getCurrentProject();
		@SuppressWarnings("rawtypes")
		List iconlist = proj.getManagerListForType(hec.iconlocationset.model.IconLocationSet.class);
		// A null or empty list leaves the mode's icon set unchanged; when several sets exist, only
		// element zero is used.
		if (iconlist != null && !iconlist.isEmpty()) {
			IconLocationSet currentIconSet = (IconLocationSet) iconlist.get(0);
			tab._mode.setIconLocationSet(currentIconSet);
		}
		return;
		
	}

}
