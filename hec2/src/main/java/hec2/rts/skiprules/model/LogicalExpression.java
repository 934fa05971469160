/*
 * Abstract skip-rule condition: getParsedExpression builds a SkippedModelRule for text starting
 * with SkippedHeading and a ComparisonRule for any other text, including null, and subclasses
 * parse, print, clear and evaluate to a Boolean.
 */
package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

public abstract class LogicalExpression implements Cloneable
{
	public static final String SkippedHeading = "Skipped_Model ";

	private static boolean isSkippedExpression(String str)
	{
		if (str == null)
			return false;
		return str.startsWith(SkippedHeading);
	}
		
	public static LogicalExpression getParsedExpression(String str)
	{
		if (isSkippedExpression(str))
		{
			return new SkippedModelRule(str);
		}
		return new ComparisonRule(str);
	}
	
	/**
	 * True only for a ComparisonRule whose two sides are each null or the not-set marker; any
	 * other type, including null, counts as not empty.
	 */
	public static boolean isEmptyLogicalExpression(LogicalExpression expr)
	{
		if (!(expr instanceof ComparisonRule))
			return false;
		
		ComparisonRule c = (ComparisonRule) expr;
		String lhs = c.getLHS();
		String rhs = c.getRHS();
		if ((lhs != null && !"** Not Set **".equals(lhs)) || (rhs != null && !"** Not Set **".equals(rhs)))
			return false;
		return true;
	}
	
	abstract public void clear();
	
	/**
	 @param str
	 */
	abstract public void parse(String str);
	
	abstract public String toString();
	
	
	abstract public Boolean evaluate(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules);
}
