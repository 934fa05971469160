/*
 * Opens a member selection dialog for the ensemble forecast run selected in the models panel; the
 * action is ensemble-only. A visible dialog is reused and a hidden one is rebuilt. The dialog is
 * refilled from the run each time before it is shown.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.SelectEnsembleRunDlg;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SelectEnsembleMemberAction extends RtsBrowserAction {
	
    private ForecastModelsPanel _modelsPanel;
    private SelectEnsembleRunDlg _selectDlg;

    public SelectEnsembleMemberAction(ForecastModelsPanel modelsPanel) {
        super(RtsI18n.getI18n("EnsembleRun.Action.SelectMember"),
              null,
              "selectEnsembleMemberAction");
        _modelsPanel = modelsPanel;
        setNeedsForecast(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectEnsembleMemberAction();
    }

	private void selectEnsembleMemberAction() {
		ForecastRun fr = _modelsPanel.getSelectedForecastRun();
		// A null selection or a non-ensemble run returns without doing anything.
		if (!(fr instanceof EnsembleForecastRun))
			return;
		// A dialog that is no longer visible is discarded and a new one is created.
		if (_selectDlg == null || !_selectDlg.isVisible())
			_selectDlg = new SelectEnsembleRunDlg(Browser.getBrowserFrame(), false);
		// Refilling a visible dialog points it at whichever run is now selected.
		_selectDlg.fillForm((EnsembleForecastRun) fr);
		_selectDlg.setVisible(true);
	}

	@Override
	public boolean isEnsembleOnlyAction() {
		return true;
	}
}
