package hec2.rts.plugins.java.impl.grid.editors;

import javax.swing.JRadioButton;

/**
 * Radio button that ignores enabling unless the panel allows it
 * 
 */
class GridDataSelectorPanelRadioButton extends JRadioButton {
    final GridDataSelectorPanel panel;

    GridDataSelectorPanelRadioButton(GridDataSelectorPanel panel, String s) {
        super(s);
        this.panel = panel;
    }

    /**
     * A request to enable is ignored unless GridDataSelectorPanel.isRemoteAvailable(panel) is
     * true. Disabling always goes through.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            if (!GridDataSelectorPanel.isRemoteAvailable(panel)) return;
        }
        super.setEnabled(enabled);
    }
}
