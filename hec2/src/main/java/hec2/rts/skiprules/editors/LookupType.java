package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.i18n.SkipRulesI18n;

/**
 * Where a lookup table takes its values: entered by the user, or read from a paired data
 * record in a record file. toString gives the localized text that the editor shows and uses as
 * card name; a lookup table stores it and reads it back with parseString.
 */
public enum LookupType
{
	USER_ENTERED("TableLookupPanel.Label.UsrTable"),
	FROM_DSS("TableLookupPanel.Label.DssTable");

	private final String _textKey;

	private LookupType(String textKey)
	{
		_textKey = textKey;
	}

	@Override
	public String toString()
	{
		return SkipRulesI18n.getI18n(_textKey).getText();
	}

	/**
	 * @param text a type's text or constant name
	 * @return the type it names; USER_ENTERED when it names none
	 */
	public static LookupType parseString(String text)
	{
		for (LookupType type : values())
		{
			if (type.name().equalsIgnoreCase(text) || type.toString().equals(text))
			{
				return type;
			}
		}
		return USER_ENTERED;
	}
}
