/*
 * Opens a compute-member selection dialog for the forecast run selected in the models panel; the
 * action is ensemble-only. A dialog that is still visible is reused; otherwise a new one is built.
 * Either way it is refilled from the selected run and then shown.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.SelectEnsembleComputeMembersDlg;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SelectEnsembleComputeMemberAction extends RtsBrowserAction {
	
    private ForecastModelsPanel _modelsPanel;
    private SelectEnsembleComputeMembersDlg _selectDlg;

    public SelectEnsembleComputeMemberAction(ForecastModelsPanel modelsPanel) {
        super(RtsI18n.getI18n("EnsembleRun.Action.SelectComputeMember"),
              null,
              "selectEnsembleComputeMemberAction");
        _modelsPanel = modelsPanel;
        setNeedsForecast(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectEnsembleMemberAction();
    }

	private void selectEnsembleMemberAction() {
		ForecastRun fr = _modelsPanel.getSelectedForecastRun();
		// A run that is not an ensemble run is ignored silently, and so is no selection at all,
		// since null fails instanceof.
		if (!(fr instanceof EnsembleForecastRun))
			return;
		// A hidden dialog is replaced with a fresh one rather than reused.
		if (_selectDlg == null || !_selectDlg.isVisible())
			_selectDlg = new SelectEnsembleComputeMembersDlg(Browser.getBrowserFrame());
		// Refilled on every call, so an already visible dialog switches to the newly selected run.
		_selectDlg.fillForm((EnsembleForecastRun) fr);
		_selectDlg.setVisible(true);
	}

	@Override
	public boolean isEnsembleOnlyAction() {
		return true;
	}
}
