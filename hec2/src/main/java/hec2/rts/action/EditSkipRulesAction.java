/*
 * Ensemble-only action that opens a skip rules editor for the forecast run selected in the given
 * models panel. It does nothing when no run is selected. A hidden or never-created editor is
 * replaced with a new one, while an editor still on screen is reused and switched to the newly
 * selected run.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.editors.SkipRulesEditor;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.skiprules.i18n.SkipRulesI18n;

import java.awt.event.ActionEvent;

public class EditSkipRulesAction extends RtsBrowserAction
{
	private SkipRulesEditor          _editor;
	private ForecastModelsPanel _modelsPanel;

	public EditSkipRulesAction(ForecastModelsPanel modelsPanel)
	{
		super(SkipRulesI18n.getI18n("SkipRulesEditor.Title"), null, "skipRulesEditor");
		_modelsPanel = modelsPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		showEditor();
	}

	private void showEditor()
	{
		ForecastRun fr = _modelsPanel.getSelectedForecastRun();

		if (fr == null)
			return;

		if (_editor == null || !_editor.isVisible())
			_editor = new SkipRulesEditor(Browser.getBrowserFrame());

		_editor.setForecastRun(fr);
		_editor.setVisible(true);
	}

	@Override
	public boolean isEnsembleOnlyAction()
	{
		// Reports true so that code checking isEnsembleOnlyAction treats this as an ensemble-only
		// action.
		return true; 
	}
}
