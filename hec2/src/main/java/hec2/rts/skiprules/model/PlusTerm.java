package hec2.rts.skiprules.model;

/**
 * <b>PlusTerm</b> qualifies an expression by adding +i adjustment to an expression.
 * Ex. MIN(adjust72) + 5. Where the min of the 'adjust72' skipped model's output 
 * is adjusted by + 5 cfs. 
 */
public class PlusTerm extends ExpressionTerm
{
	@Override
	public String toString()
	{
		return PlusText;
	}

	@Override
	public boolean hasClosingParen()
	{
		return false;
	}

	@Override
	public boolean hasOpeningParen()
	{
		return false;
	}

	/**
	 * The term holds no state, so there is nothing to parse.
	 */
	@Override
	public void parse(String expression)
	{}
	
	/**
	 * Any text starting with + counts. Null gives false.
	 */
	public static boolean isPlusExpression(String expression)
	{
		return expression == null ? false : expression.startsWith(PlusText);
	}
}
