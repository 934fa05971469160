package hec2.rts.model;

import client.RtsI18n;

/**
 * define the ways we create a new forecast
 */
public enum NewForecastType
{ 
	/** create a brand new forecast */ 
	NewForecast { public String toString() {return RtsI18n.getI18n("NewForecstDlg.Type.NewForecast").getText();}},
	
	/** create a forecast from an existing forecast in this project */
	FromExistingForecast 	{public String toString() {return RtsI18n.getI18n("NewForecastDlg.Type.FromExisting").getText();}},
		
	/** create a forecast from an archived forecast outside of this project */
	FromArchivedForecast	{public String toString() {return RtsI18n.getI18n("NewForecstDlg.Type.FromArchive").getText();}},		
		
	/** import a forecast from the archive outside this project */ 
	FromImportedForecast	{public String toString() {return RtsI18n.getI18n("NewForecstDlg.Type.FromImport").getText();}}
}
