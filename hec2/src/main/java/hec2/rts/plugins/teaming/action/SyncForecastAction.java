/*
 * Uploads the forecast of each model alternative picked in the save-forecast dialog, one upload
 * action per model, run in selection order. Each action is an anonymous UploadFolderAction whose
 * selected model alternative is fixed to its list entry. Each is also told whether to reopen the
 * forecast afterwards.
 */
package hec2.rts.plugins.teaming.action;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.SaveForecastRunDialog;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * Synchronizes a forecast to the server.
 */
@SuppressWarnings("serial")
public class SyncForecastAction extends AbstractForecastRunSyncAction implements Action{
    public SyncForecastAction(){
        super(TeamingI18n.getI18n("SaveForecast.Action").getText());
        putValue(Action.SHORT_DESCRIPTION, TeamingI18n.getI18n("SaveForecast.Action").getToolTipText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        syncForecastAction();
    }

    /**
     * With no dialog there is nothing to sync. The loop index is copied to a final local because
     * the anonymous class below must capture a value that does not change as the loop advances.
     */
    private void syncForecastAction() {
        SaveForecastRunDialog dlg = getDialog();
        if(dlg == null){
            return;
        }
        List<RunModelAlternative>selectedModels = dlg.getSelectedModelAlternatives();
        if(selectedModels.size()>0){
            for(int i=0;i<selectedModels.size();i++){
                final int ii=i;
                UploadFolderAction action = new UploadFolderAction(ForecastTeamingTab.getTab()){
                    @Override
                    public ModelAlternative  getSelectedModelAlternative(){
                        return  selectedModels.get(ii).getModelAlternative();
                    }
                };
                action.setReopenForecast(shouldReopenForecast());
                action.actionPerformed(null);
            }
        }
    }

}
