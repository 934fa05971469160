/*
 * Options page holding the user's startup and forecast-directory preferences and an advanced-mode
 * flag. buildControls lays out every control once in the constructor; fillPanel copies stored
 * preferences into the controls and savePanel writes them back. Each control is added to the page
 * with relative grid positions and REMAINDER width, so each takes its own row in add order. Saving
 * also updates the browser action's advanced flag and tells the user when that flag changed.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import client.CaviI18n;
import client.CaviStrings;
import client.ForecastTabKeys;
import client.RtsI18n;
import client.RtsPreferences;

import hec2.rts.action.RtsBrowserAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

@SuppressWarnings("serial")
public class RtsOptionsPage extends PropertiesPage
{
	/**
	 * Checkbox for reopening forecasts at startup.
	 */
	private JCheckBox  _reopenForecast;
	/**
	 * Checkbox for VT server status checking; it is hidden but still filled and saved.
	 */
	private JCheckBox _includeVTServerStatus;
	/**
	 * Group that keeps the two forecast-location radio buttons mutually exclusive once fillPanel
	 * has added them.
	 */
	ButtonGroup _forecastLocationGroup = new ButtonGroup();
	private RmaJRadioButton _cavi2xForecastLocation;
	private RmaJRadioButton _watershedForecastLocation;
    private JPanel _forecastLocationPanel;
    private JCheckBox _advancedChk;
    private RmaJPanel _advancedPanel;
    private RmaJLabel _advancedOptionsLabel;	




	public RtsOptionsPage(CommandManager commandManager)
	{
		// Controls must exist before any fill or save call, so they are built right here.
		super(new GridBagLayout());
		setCommandManager(commandManager);
		buildControls();
	}

	protected void buildControls()
	{
		GridBagConstraints constraints = null;

		//Re-open forecasts checkbox
		_reopenForecast= 
			RtsI18n.getI18n(ForecastTabKeys.REOPEN_FORECAST_OPTION).
			createJCheckBox();
		constraints = new GridBagConstraints();
		// RELATIVE x and y with REMAINDER width start a new row for each added component.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;			
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		add(_reopenForecast, constraints);


		//should we check VT server status
		_includeVTServerStatus=
			CaviI18n.getI18n(CaviStrings.CAVI_INCLUDE_VT_SERVER_STATUS_OPTION).
			createJCheckBox();
		constraints = new GridBagConstraints();
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;			
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		add(_includeVTServerStatus, constraints);	
		// Hidden after layout, so its row takes no visible space while its value still round-trips
		// through preferences.
		_includeVTServerStatus.setVisible(false);
		 //Forecast location panel	
       _forecastLocationPanel = new JPanel(new GridBagLayout());	        
        constraints = new GridBagConstraints();
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;			
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = RmaInsets.INSETS5505;
        // The radio buttons below go into this titled panel, not straight into the page.
        _forecastLocationPanel.setBorder(BorderFactory.createTitledBorder("Forecast Directory Structure"));
        add(_forecastLocationPanel, constraints);;
        
        //CAVI 2.x forecast location Structure Radio button
        _cavi2xForecastLocation = (RmaJRadioButton)
            RtsI18n.getI18n("OptionsPage.RadioButton.Cavi2xForecastLocation").createJRadioButton();
        constraints = new GridBagConstraints();
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;			
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = RmaInsets.INSETS5505;
        // Tooltip text comes from the same i18n key that labels the button.
        _cavi2xForecastLocation.setToolTipText(RtsI18n.getI18n("OptionsPage.RadioButton.Cavi2xForecastLocation").getToolTipText());
        _forecastLocationPanel.add(_cavi2xForecastLocation, constraints);
        
        
        //Watershed forecast location Structure Radio button
        _watershedForecastLocation = (RmaJRadioButton)
            RtsI18n.getI18n("OptionsPage.RadioButton.WatershedDirectoryForecastLocation").createJRadioButton();
        constraints = new GridBagConstraints();
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;			
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = RmaInsets.INSETS5505;
        _watershedForecastLocation.setToolTipText(RtsI18n.getI18n("OptionsPage.RadioButton.WatershedDirectoryForecastLocation").getToolTipText());
        _forecastLocationPanel.add(_watershedForecastLocation, constraints);

		//Advanced Options Panel
		_advancedPanel = new RmaJPanel();
		
		_advancedChk= RtsI18n.getI18n("OptionsPage.CheckBox.AdvancedOptions").
		createJCheckBox();
		constraints = new GridBagConstraints();
		// These grid positions only matter if the sub-panel uses a grid bag layout; they are
		// passed on with each add.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		_advancedPanel.add(_advancedChk, constraints);
		
		_advancedOptionsLabel = (RmaJLabel)
			RtsI18n.getI18n("OptionsPage.AdvancedOptionsDesc").
			createJLabel();
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		_advancedPanel.add(_advancedOptionsLabel, constraints);                

		constraints = new GridBagConstraints();
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// This panel is the only component on the page with non-zero weights, so it takes any
		// extra space and keeps the rows above packed at the top.
		constraints.weightx = .01;
		constraints.weighty = .01;			
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = RmaInsets.INSETS5505;
		add(_advancedPanel, constraints);	
		_advancedOptionsLabel.setVisible(true);

		// The advanced checkbox tooltip is set once, during build.
		updateAdvancedToolTip();		

	}

	

	/**
	 * Tooltip text is the i18n entry's display text.
	 */
	private void updateAdvancedToolTip() {
		_advancedChk.setToolTipText(
				RtsI18n.getI18n("OptionsPage.AdvancedOptionsTooltip").getText());		
	}	

	/**
	 * Fill the options page with values from the user's preferences.
	 */
	public void fillPanel(Project project)
	{

        // Each control is set from its stored preference.
        boolean _reopenForecastsAtStartupIsSet = RtsPreferences.shouldReopenForecast();
		_reopenForecast.setSelected(_reopenForecastsAtStartupIsSet);	          

        boolean _shouldCheckVTServerStatusIsSet = RtsPreferences.shouldCheckVTServerStatus();
        _includeVTServerStatus.setSelected(_shouldCheckVTServerStatusIsSet);
        
        //forecast location
        _forecastLocationGroup.add(_cavi2xForecastLocation);
        _forecastLocationGroup.add(_watershedForecastLocation);
        // Watershed layout is chosen when the preference is set; otherwise the CAVI 2.x layout is
        // selected.
        if (RtsPreferences.useForecastLocationInWatershed()) {
            _watershedForecastLocation.setSelected(true);
         } else { //default to C2.x structure
             _cavi2xForecastLocation.setSelected(true);
           }	    	            

        boolean _advancedIsSet = RtsPreferences.isAdvanced();
        _advancedChk.setSelected(_advancedIsSet);	        
       
	}	


	/** 
	 * Save the contents of the panel back into the user's preferences.
	 */
	public boolean savePanel(Project project)
	{
	  
		// Preferences are written straight from control state; nothing is checked first.
		RtsPreferences.setReopenForecast(_reopenForecast.isSelected());
        
        RtsPreferences.setCheckVTServerStatus(_includeVTServerStatus.isSelected());

		//save the forecast location option to user's preferences
		RtsPreferences.setUseForecastLocationInWatershed(_watershedForecastLocation.isSelected());
		      
        // The stored value is read before it is overwritten, so a change can be detected.
        boolean origValue = RtsPreferences.isAdvanced();
        boolean value = _advancedChk.isSelected();
        RtsPreferences.setAdvanced(value);
        // The action class gets the new flag as well, so both agree.
        RtsBrowserAction.setIsAdvanced(value);			
        
        // A modal information dialog appears only when the advanced setting actually changed.
        if(origValue != value)
        {
            //Notify the user that the advanced setting changed
            JOptionPane.showMessageDialog(this,
                                          RtsI18n.getI18n("OptionsPage.Msg.AdvancedChangeRestart").getText(),
                                          RtsI18n.getI18n("OptionsPage.Msg.AdvancedChangeRestart.Title").getText(),
                                          JOptionPane.INFORMATION_MESSAGE);
        }   		
		    
		
		// Always reports success.
		return true;
	}
	
	
	/**
	 * The name that is displayed on the top of this tab.
	 */
	public String getTabName()
	{

		// Application types containing "CWMS" get the CAVI page name; all others get the RTS name.
		if(Browser.getBrowser().getAppType().contains("CWMS")){
			return CaviI18n.getI18n("Cavi.OptionsPage.Name").getText();
		}

		return RtsI18n.getI18n("OptionsPage.Name").getText();
	}

}
