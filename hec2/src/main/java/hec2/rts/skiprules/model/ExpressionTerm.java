package hec2.rts.skiprules.model;

/**
 * <b>ExpressionTerm</b> is an abstract class for defining qualifiers used in 
 * skip rules expression. Such as PLUS, Table Lookup, MIN, MAX, AVERAGE, etc.
 */
public abstract class ExpressionTerm
{
	public final static String PlusText = "+";
	public final static String OpenPText = "(";
	public final static String ClosePText = ")";
	public final static String OperMinText = "MIN";
	public final static String OperMaxText = "MAX";
	public final static String OperAvgText = "AVG";
	public final static String TblLookText = "LOOKUP";
	public final static String TblLookTablePrefix = "@";
	public final static String TblLookParamPrefix = ";";
	public final static String TimeSeriesSeparatorText = "|";
	/**
	 * Same marker text as RuleStatement.TextNotSet.
	 */
	public final static String ExpNotSet = "** Not Set **";
	

	public ExpressionTerm()
	{

	}
	
	/** 
	 * is opening paren used Ex. (adjust72)
	 * @return true if the expression contains a opening paren
	 */
	public abstract boolean hasOpeningParen();
	
	/** 
	 * is closing paren used Ex. (adjust72)
	 * @return true if the expression contains a closing paren
	 */
	public abstract boolean hasClosingParen();
	
	// PLUS(adjust72), MIN(adjust72), LOOKUP(river68)
	public abstract void parse(String expression);
	
	// PLUS(adjust72), MIN(adjust72), LOOKUP(river68)
	@Override
	public abstract String toString();

	/**
	 * True only when the expression starts with the not-set marker. Null gives false.
	 */
	public static boolean isNullExpression(String expression)
	{
		return expression == null ? false : expression.startsWith(ExpressionTerm.ExpNotSet);
	}

	/**
	 * Only checks that the expression starts with an opening paren. Null gives false.
	 */
	public static boolean isOpenParen(String expression)
	{
		return expression == null ? false : expression.startsWith(ExpressionTerm.OpenPText);
	}
}
