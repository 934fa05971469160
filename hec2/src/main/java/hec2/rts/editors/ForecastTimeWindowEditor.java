/*
 * Shows a modal dialog for editing a forecast's run time window. The time window panel fills the
 * dialog above a command button panel, and a button listener drives saving and cancelling.
 * saveForm writes the window back to the forecast only when the panel reports valid times.
 * isCanceled lets the caller tell, after the dialog closes, whether the user cancelled.
 */
package hec2.rts.editors;

import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Editor for creating and editing the time window for the generation of a
 * forecast.
 */
public class ForecastTimeWindowEditor extends RmaJDialog
{
    private boolean _canceled;
    private Forecast _forecast;
    private String _title;
    private ForecastTimeWindowPanel _forecastTimeWindowPanel;
    private ButtonCmdPanel _cmdPanel;

    /**
     * The form is filled after the controls exist, and pack() runs last so the size fits the
     * filled content before the dialog is centred.
     */
    public ForecastTimeWindowEditor(Frame parent, Forecast f)
    {
        super(parent, true);
        _forecast = f;
        buildControls();
        addListeners();
        fillForm();
        pack();
        setLocationRelativeTo(getParent());
    }

    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());

        _title = RtsI18n.getI18n("ForecastTimeWindowEditor.Title").getText();
        setTitle(_title);

        _forecastTimeWindowPanel = new ForecastTimeWindowPanel(false, false, true, false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_forecastTimeWindowPanel, gbc);

        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // A zero vertical weight keeps the button row at its natural height, so all extra space
        // goes to the time window panel.
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }

    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ForecastTimeWindowButtonListener(this));
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    protected void fillForm()
    {
        _forecastTimeWindowPanel.setForecast(_forecast);
    }

    /**
     * Invalid times return false and leave the forecast untouched. Valid times replace its run
     * time window and mark it modified so the change gets saved.
     */
    protected boolean saveForm()
    {
        boolean isValid = _forecastTimeWindowPanel.isValidTimes();
        if (isValid)
        {
            ForecastRunTimeWindow frtw = _forecastTimeWindowPanel.getRunTimeWindow();
            _forecast.setRunTimeWindow(frtw);
            _forecast.setModified(true);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Sets the flag read by isCanceled and returns the same value.
     */
    static boolean setCanceled(ForecastTimeWindowEditor editor, boolean canceled)
    {
        editor._canceled = canceled;
        return canceled;
    }
}
