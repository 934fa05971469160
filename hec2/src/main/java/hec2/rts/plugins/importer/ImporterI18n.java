/*
 * Texts of the older-watershed importer, from the ImporterMessages bundle.
 */
package hec2.rts.plugins.importer;

import com.rma.util.I18n;

/**
 * Class for i18n translation of the importer's messages
 */
public class ImporterI18n extends I18n
{
	public static final String BUNDLE_NAME = "hec2.rts.plugins.importer.ImporterMessages";

	protected ImporterI18n(String name, String bundleName)
	{
		super(name, bundleName);
	}

	public static ImporterI18n getI18n(String name)
	{
		return new ImporterI18n(name, BUNDLE_NAME);
	}

	/**
	 * The text as a list: its comma separated items, trimmed.
	 */
	public String[] getStringArray()
	{
		String[] items = getText().split(",");
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}
}
