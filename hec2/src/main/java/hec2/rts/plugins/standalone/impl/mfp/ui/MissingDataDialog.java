/*
 * Shows a four-tab missing-data editor in which only the tab for the requested data type is filled
 * and enabled. The constructor reads the run time window, the time interval and the type's default
 * units from the owning editor's alternative. setSelectedType then passes these values, together
 * with the matching manager from the MissingDataCalculator, to that tab's panel. fireDataRefresh
 * redraws the values table of whichever tab is selected.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.model.RunTimeWindow;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataCalculator;

import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

/**
 * Tabbed dialog for viewing and editing missing data.
 */
public class MissingDataDialog extends RmaJDialog
{
	private static final long serialVersionUID = 1L;

	private JTabbedPane _tabbedPane;
	
	/**
	 * The panels are created before buildControls because setSelectedType fills one of them during
	 * construction.
	 */
	private MissingDataPanel _fcstPrecipPanel;
	private MissingDataPanel _fcstTempPanel;
	private MissingDataPanel _obsTempPanel;
	private MissingDataPanel _obsPrecipPanel;
	
	private MissingDataCalculator _missingDataCalculator;
	private RunTimeWindow _rtw;
	private int _timeInterval;
	private String _defaultUnits;

	public MissingDataDialog(RmaJDialog owner, boolean modal, String type, MissingDataCalculator mdc)
	{
		super(owner, modal);
		_fcstPrecipPanel = new MissingDataPanel(MissingDataDialog.this);
		_fcstTempPanel = new MissingDataPanel(MissingDataDialog.this);
		_obsTempPanel = new MissingDataPanel(MissingDataDialog.this);
		_obsPrecipPanel = new MissingDataPanel(MissingDataDialog.this);

        // The owner must be an MfpAlternativeEditor, or this cast throws ClassCastException. When
        // compute options exist, their run time window is used instead of the alternative's own.
        MfpAlternativeEditor editor = (MfpAlternativeEditor) owner;
		if (editor.getAlternative().getComputeOptions() == null)
			_rtw = editor.getAlternative().getRunTimeWindow();
		else
			_rtw = editor.getAlternative().getComputeOptions().getRunTimeWindow();
		_timeInterval = editor.getAlternative().getTimeIntervalMinutes();
		_defaultUnits = editor.getAlternative().getDefaultUnits(type);
		// This must be assigned before buildControls, which calls setSelectedType and reads the
		// calculator.
		_missingDataCalculator = mdc;
		buildControls(type);
	}

	private void buildControls(String type)
	{
		this.setTitle("Missing Data Editor");
		this.getContentPane().setLayout(new GridBagLayout());
		this.setSize(500, 600);
		this.setLocation();
		this.setVisible(false);

		_tabbedPane = new RmaJTabbedPane();
		_tabbedPane.addTab("Fcst Precip", _fcstPrecipPanel);
		_tabbedPane.addTab("Obs Precip", _obsPrecipPanel);
		_tabbedPane.addTab("Fcst Temp", _fcstTempPanel);
		_tabbedPane.addTab("Obs Temp", _obsTempPanel);
		
		setSelectedType(type);

		this.getContentPane().add(_tabbedPane,
				new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.BOTH,
						RmaInsets.insets(5, 5, 5, 5), 0, 0));
	}
	
	/**
	 * Only the matching panel receives fillForm, so the other tabs stay unfilled as well as
	 * disabled. An unknown type fills nothing and leaves the tab states as they are. The indices
	 * follow the addTab order in buildControls.
	 */
	public void setSelectedType(String type)
	{
		switch(type)
		{
		case "Fcst Precip":
			_fcstPrecipPanel.fillForm(_missingDataCalculator.getForecastPrecipMissingDataManager(), _rtw, _defaultUnits, _timeInterval);
			_tabbedPane.setEnabledAt(0, true);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);
			_tabbedPane.setEnabledAt(3, false);
			_tabbedPane.setSelectedIndex(0);
			break;
		case "Obs Precip":
			_obsPrecipPanel.fillForm(_missingDataCalculator.getObservedPrecipMissingDataManager(), _rtw, _defaultUnits, _timeInterval);
			_tabbedPane.setEnabledAt(0, false);
			_tabbedPane.setEnabledAt(1, true);
			_tabbedPane.setEnabledAt(2, false);
			_tabbedPane.setEnabledAt(3, false);
			_tabbedPane.setSelectedIndex(1);
			break;
		case "Fcst Temp":
			_fcstTempPanel.fillForm(_missingDataCalculator.getForecastTemperatureMissingDataManager(), _rtw, _defaultUnits, _timeInterval);
			_tabbedPane.setEnabledAt(0, false);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, true);
			_tabbedPane.setEnabledAt(3, false);
			_tabbedPane.setSelectedIndex(2);
			break;
		case "Obs Temp":
			_obsTempPanel.fillForm(_missingDataCalculator.getObservedTemperatureMissingDataManager(), _rtw, _defaultUnits, _timeInterval);
			_tabbedPane.setEnabledAt(0, false);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);
			_tabbedPane.setEnabledAt(3, true);
			_tabbedPane.setSelectedIndex(3);
			break;
		}
	}
	
	/**
	 * The cast holds because every tab is a MissingDataPanel.
	 */
	public void fireDataRefresh()
	{
		((MissingDataPanel) _tabbedPane.getSelectedComponent()).fillValuesTable();
	}

}
