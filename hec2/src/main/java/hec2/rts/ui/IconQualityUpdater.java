/*
 * Copies the current Watershed project's icon quality information into the shared icon location
 * set defaults, then refreshes the tab's data validation button, which happens even without
 * defaults or a Watershed project.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.iconlocationset.IconLocationSetDefaults;
import hec2.rts.model.Watershed;

class IconQualityUpdater implements Runnable
{
	final DataAcqTab tab;
	IconQualityUpdater(DataAcqTab tab)
	{
		this.tab = tab;
	}
	@Override
	public void run()
	{
		IconLocationSetDefaults defaults = IconLocationSetDefaults.getDefault();
		if (defaults != null)
		{
			Project p = Project.getCurrentProject();
			if (p != null && p instanceof Watershed)
			{
				defaults.setIconQualityInfo(((Watershed)p).getIconQualityInformation());
			}
		}
		tab.updateDataValidationButton();
	}
}
