/*
 * Tabbed text editor dialog for the logs of one forecast run, which rebuilds the ensemble log menu
 * on the owning panel whenever the selected tab changes.
 */
package hec2.rts.ui;

import com.rma.editors.TabbedTextEditorDialog;

import hec.io.Identifier;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.awt.Frame;

class EnsembleLogEditorDialog extends TabbedTextEditorDialog {

    final ForecastRun run;
    final ForecastModelsPanel panel;

    EnsembleLogEditorDialog( ForecastModelsPanel panel, Frame frame, boolean createNewEditor, Identifier id, boolean showbtnbar, ForecastRun run) {
        super(frame, createNewEditor, id, showbtnbar);
        this.panel = panel;
        this.run = run;
    }
    
    @Override
    protected void tabChanged()
    {
        super.tabChanged();
        // The base class handles the tab switch first; the run must be an EnsembleForecastRun or
        // this cast throws on every tab change.
        ForecastModelsPanel.addEnsembleLogMenu( panel, this, (EnsembleForecastRun)run );
    }

}
