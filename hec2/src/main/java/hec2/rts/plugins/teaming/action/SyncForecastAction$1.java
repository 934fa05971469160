package hec2.rts.plugins.teaming.action;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;

import java.util.List;

class SyncForecastAction$1 extends UploadFolderAction
{
	final List selectedModels;
	final int index;
	
	SyncForecastAction$1(final r syncAction, ForecastTeamingTab tab,
			final List list, final int index)
	{
		super(tab);
		this.selectedModels = list;
		this.index = index;
	}

	public ModelAlternative getSelectedModelAlternative()
	{
		// Reads the list at the index on every call, so later list changes are seen; entries must
		// be RunModelAlternative.
		return ((RunModelAlternative) selectedModels.get(index)).getModelAlternative();
	}
	
	

}
