/*
 * Each getI18n call builds a new instance that hands the I18n constructor the definition key and
 * the time window bundle name.
 */
package hec2.plugin.timewindow;

import com.rma.util.I18n;

/**
 * Texts of the time window adjustment editors.
 */
public class TimeWindowI18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.plugin.timewindow.TimeWindow";

	protected TimeWindowI18n(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new TimeWindowI18n(definition, BUNDLE_NAME);
	}
}
