// Stand-in for the host framework's step panel of a wizard dialog.
package hec.gui;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/** One named step of a wizard; it names the steps before and after it. */
public abstract class WizardPanel extends JPanel {
    /** Property fired when the panel's validity may have changed. */
    public static final String VALID_PANEL_PROPERTY = "validPanel";
    private String _nextPanelName;
    private String _backPanelName;
    private String _windowTitle;

    protected WizardPanel() {
    }

    protected WizardPanel(LayoutManager layout) {
        super(layout);
    }

    /** The unique name of the step. */
    public abstract String getPanelName();

    /** True when the wizard may go on from this step. */
    public abstract boolean isValidPanel();

    /** Called as the wizard leaves this step for the next one. */
    public void goingToNextPanel() {
    }

    public String getNextPanelName() {
        return _nextPanelName;
    }

    public void setNextPanelName(String name) {
        _nextPanelName = name;
    }

    public String getBackPanelName() {
        return _backPanelName;
    }

    public void setBackPanelName(String name) {
        _backPanelName = name;
    }

    /** Title the wizard's window shows with this step (null keeps the window's title). */
    public String getWindowTitle() {
        return _windowTitle;
    }

    public void setWindowTitle(String title) {
        _windowTitle = title;
        java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
        if (title != null && w instanceof java.awt.Dialog && isShowing()) {
            ((java.awt.Dialog) w).setTitle(title);
        }
    }

    /** Tells the wizard to check this panel's validity again. */
    protected void fireValidPanelPropertyChangeEvent() {
        firePropertyChange(VALID_PANEL_PROPERTY, !isValidPanel(), isValidPanel());
    }
}
