/*
 * Three download kinds whose toString returns localized text, looked up from TeamingI18n once when
 * the enum constants are created.
 */
package hec2.rts.plugins.teaming.model;

import hec2.rts.plugins.teaming.TeamingI18n;

public enum DownloadType
{
	Forecast (TeamingI18n.getI18n("DownloadType.Forecast").getText()),
	Watershed (TeamingI18n.getI18n("DownloadType.Watershed").getText()),
	Plugin (TeamingI18n.getI18n("DownloadType.Plugin").getText());

	private String _name;
	
	DownloadType(String name)
	{
		_name = name;
	}
	
	@Override
	public String toString() {
		return _name;
	}
}
