package hec2.rts.plugins.com.impl.ras;

import com.rma.util.I18n;

/**
 * Texts of the river model plug-ins, from the RasPluginMessages bundle.
 */
public class RasPluginI18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.rts.plugins.com.impl.ras.RasPluginMessages";

	protected RasPluginI18n(String name, String bundleName)
	{
		super(name, bundleName);
	}

	public static I18n getI18n(String name)
	{
		return new RasPluginI18n(name, BUNDLE_NAME);
	}
}
