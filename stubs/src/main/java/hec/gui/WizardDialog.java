// Stand-in for the host framework's wizard dialog: steps through named panels with Back, Next,
// Finish and Cancel.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows one wizard panel at a time; each panel names its previous and next panel. */
public class WizardDialog extends JDialog {
    private final Map<String, WizardPanel> _panels = new LinkedHashMap<String, WizardPanel>();
    private final CardLayout _cards = new CardLayout();
    private final JPanel _cardPanel = new JPanel(_cards);
    private final JLabel _stepLabel = new JLabel();
    protected JButton _backButton = new JButton("< Back");
    protected JButton _nextButton = new JButton("Next >");
    protected JButton _finishButton = new JButton("Finish");
    protected JButton _cancelButton = new JButton("Cancel");
    private WizardPanel _current;
    private boolean _validControlsNext;
    private boolean _showStepCount;
    private boolean _canceled = true;

    public WizardDialog(Frame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public WizardDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_stepLabel);
        buttons.add(_backButton);
        buttons.add(_nextButton);
        buttons.add(_finishButton);
        buttons.add(_cancelButton);
        _backButton.addActionListener(e -> {
            if (_current != null && _current.getBackPanelName() != null) {
                showPanel(_current.getBackPanelName());
            }
        });
        _nextButton.addActionListener(e -> {
            if (_current != null && _current.getNextPanelName() != null && _current.isValidPanel()) {
                _current.goingToNextPanel();
                showPanel(_current.getNextPanelName());
            }
        });
        _finishButton.addActionListener(e -> {
            if (_current == null || _current.isValidPanel()) {
                if (_current != null) {
                    _current.goingToNextPanel();
                }
                _canceled = false;
                setVisible(false);
            }
        });
        _cancelButton.addActionListener(e -> {
            _canceled = true;
            setVisible(false);
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_cardPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void addWizardPanel(WizardPanel panel) {
        _panels.put(panel.getPanelName(), panel);
        _cardPanel.add(panel, panel.getPanelName());
        panel.addPropertyChangeListener(WizardPanel.VALID_PANEL_PROPERTY, e -> updateButtons());
        if (_current == null) {
            _current = panel;
            updateButtons();
        }
    }

    public WizardPanel getWizardPanel(String name) {
        return _panels.get(name);
    }

    public WizardPanel getCurrentPanel() {
        return _current;
    }

    public void setCurrentPanel(String name) {
        showPanel(name);
    }

    /** Hook called before the wizard shows another panel. */
    protected void changingPanels(String goingToPanelName) {
    }

    private void showPanel(String name) {
        WizardPanel p = _panels.get(name);
        if (p == null) {
            return;
        }
        changingPanels(name);
        _current = p;
        if (p.getWindowTitle() != null) {
            setTitle(p.getWindowTitle());
        }
        _cards.show(_cardPanel, name);
        updateButtons();
    }

    private void updateButtons() {
        if (_current == null) {
            return;
        }
        boolean valid = !_validControlsNext || _current.isValidPanel();
        _backButton.setEnabled(_current.getBackPanelName() != null);
        _nextButton.setEnabled(_current.getNextPanelName() != null && valid);
        _finishButton.setEnabled(_current.getNextPanelName() == null && valid);
        if (_showStepCount) {
            int i = 1;
            for (String n : _panels.keySet()) {
                if (n.equals(_current.getPanelName())) {
                    break;
                }
                i++;
            }
            _stepLabel.setText("Step " + i + " of " + _panels.size());
        }
    }

    /** When true, Next and Finish are enabled only while the current panel is valid. */
    public void setValidPanelControlsNextButton(boolean b) {
        _validControlsNext = b;
        updateButtons();
    }

    public void setShowStepCount(boolean show) {
        _showStepCount = show;
        _stepLabel.setVisible(show);
        updateButtons();
    }

    public boolean isCanceled() {
        return _canceled;
    }
}
