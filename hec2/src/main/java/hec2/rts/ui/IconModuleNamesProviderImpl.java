package hec2.rts.ui;

import hec.iconlocationset.provider.IconModuleNamesProvider;
import hec.iconlocationset.model.IconNode;

import client.RtsI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IconModuleNamesProviderImpl implements IconModuleNamesProvider {
	static IconModuleNamesProvider instance;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static IconModuleNamesProvider getInstance(){
		if (instance == null){
			instance = new IconModuleNamesProviderImpl();
		}
		return instance;
	}
	
	/**
	 * 
	 * @return the list of icon location sets module names supported by RTS.
	 */
	public List<String> getIconModuleNames(boolean showWatershedModule) {
		// Order is Watershed (only if requested), then Data Acquisition, Data Visualization,
		// Forecast. Entries are localized tab labels, so getIconTypeNames must receive these same
		// labels.
		List<String> result = new ArrayList<String>();
		String dataAcqTabLabel = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
		String dataVisTabLabel = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
		String forecastTabLabel = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
		if (showWatershedModule){
			String watershedTabLabel = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
			result.add(watershedTabLabel);
		}
		result.add(dataAcqTabLabel);
		result.add(dataVisTabLabel);
		result.add(forecastTabLabel);
		return result;
	}
	
	/**
	 * Get the list of icon type names supported by specified module
	 * For the Watershed module, only the first selectable icon type
	 * @param moduleName
	 * @return the icon type names
	 */
	public List<String> getIconTypeNames(String moduleName) {
		String watershedTabLabel = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
		// Any name other than the current Watershed label gets every selectable type.
		if (watershedTabLabel.equals(moduleName)) {
			return Collections.singletonList(IconNode.SelectableIconTypes[0]);
		}
		// Arrays.asList gives a fixed-size view of the shared array; callers can't add or remove
		// entries.
		return Arrays.asList(IconNode.SelectableIconTypes);
	}

}
