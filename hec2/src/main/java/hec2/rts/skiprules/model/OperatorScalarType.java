package hec2.rts.skiprules.model;

import hec2.rts.skiprules.i18n.SkipRulesI18n;

/**
 * What a scalar operator holds: a constant, or a variable read from a model alternative.
 * toString gives the localized text that the editor shows and uses as card name.
 */
public enum OperatorScalarType
{
	CONSTANT("ScalarExpressionPanel.Text.Constant"),
	VARIABLE_FROM_MODEL("ScalarExpressionPanel.Text.FromModel");

	private final String _textKey;

	private OperatorScalarType(String textKey)
	{
		_textKey = textKey;
	}

	@Override
	public String toString()
	{
		return SkipRulesI18n.getI18n(_textKey).getText();
	}
}
