package hec2.rts.skiprules.model;

import hec2.rts.skiprules.i18n.SkipRulesI18n;

/**
 * Where a time series operator reads its values: a record in a record file, or an output of a model
 * alternative. toString gives the localized text that the editor shows and uses as card name.
 */
public enum TimeSeriesType
{
	FILE_TIME_SERIES("TsExpressionPanel.Text.FromFile"),
	MODEL_TIME_SERIES("TsExpressionPanel.Text.FromModel");

	private final String _textKey;

	private TimeSeriesType(String textKey)
	{
		_textKey = textKey;
	}

	@Override
	public String toString()
	{
		return SkipRulesI18n.getI18n(_textKey).getText();
	}
}
