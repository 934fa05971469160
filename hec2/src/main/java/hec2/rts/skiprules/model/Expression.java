/*
 * Holds a skip-rule arithmetic expression as a flat list of ExpressionTerm tokens, where a null
 * entry stands for an unset slot. parse turns text into tokens by repeatedly consuming a
 * recognised prefix, toString joins the tokens back into text, and evaluate reduces them to one
 * Double. Terms that open a parenthesis (functions, lookups, time windows) raise a nesting level
 * during parsing, and any still open at the end get ClosingParenToken entries appended. evaluate
 * walks the list from last to first over two parallel stacks, one of values and one of
 * pending-addition flags. Each failure is reported through the SkipRulesContainer's compute error
 * messages and yields null.
 */
package hec2.rts.skiprules.model;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.rts.skiprules.editors.ClosingParenToken;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression is simply a list of tokens.
 * valid tokens are:
 * 
 * 
<expression> ::= <expression> + <operator> | <operator>

<operator> ::= <number>
           | <timeseries>
           | <keyword> * 
 *
 */
public class Expression
{
	/**
	 * Tokens in text order; null entries are unset slots, written by toString as the not-set
	 * marker.
	 */
	private List<ExpressionTerm> operators = new ArrayList<ExpressionTerm>();

	public Expression()
	{
		super();
	}
	
	public Expression(String expression)
	{
		this();
		this.parse(expression);
	}

	
	/** 
	 @return the operators*/
	public List<ExpressionTerm> getOperators()
	{
		return operators;
	}

	/**
	 @return
	 */
	public int size()
	{
		return this.operators.size();
	}
	
	public void clear()
	{
		this.operators.clear();
	}
	
	public ExpressionTerm get(int index)
	{
		if (index < 0 || index >= size())
			return null;
		return operators.get(index);
	}

	public void add(ExpressionTerm term)
	{
		this.operators.add(term);
	}
	
	/**
	 * Unlike get and remove, the indexed add and set pass straight to the list, so a bad index
	 * throws IndexOutOfBoundsException.
	 */
	public void add(int index, ExpressionTerm term)
	{
		this.operators.add(index, term);
	}
	
	public void set(int index, ExpressionTerm term)
	{
		this.operators.set(index, term);
	}
	
	public void remove(int index)
	{
		// An out-of-range index is ignored rather than thrown on.
		if (index < 0 || index > size()-1)
			return;
		get(index);
		this.operators.remove(index);
	}
	
	public boolean isEmpty()
	{
		return operators == null || operators.isEmpty();
	}

	/**
	 @param expression
	 */
	public void parse(String expression)
	{
		// Parsing always replaces the current tokens; level counts opening terms not yet matched
		// by a ')'.
		clear();
		int level = 0;
		while (expression != null && !expression.isEmpty())
		{
			// token is of type:   + ( function( TIMEWINDOW( number ; ts )
			boolean handled = false;
			// The not-set marker becomes a null token; there is no continue here, so the rest of
			// the text goes on to the later tests in this same pass.
			if (ExpressionTerm.isNullExpression(expression))
			{
				add(null);
				expression = expression.substring("** Not Set **".length());
				if (expression == null || expression.isEmpty())
					break;
			}
			if (PlusTerm.isPlusExpression(expression))
			{
				add(new PlusTerm());
				expression = expression.substring("+".length());
				continue;
			}
			// A ')' with no open term is consumed but not recorded, so unmatched closers vanish
			// from the token list.
			if (ClosingParenToken.isCloseParen(expression))
			{
				if (level > 0)
				{
					add(new ClosingParenToken());
					level--;
				}
				expression = expression.substring(")".length());
				continue;
			}
			// The function name is the text before the first '(', and the '(' itself is consumed,
			// leaving the argument for the next pass.
			if (FunctionTerm.isFunctionOperator(expression))
			{
				int ix = expression.indexOf("(");
				add(new FunctionTerm(expression.substring(0, ix)));
				level++;
				expression = expression.substring(ix+"(".length());
				continue;
			}
			if (LookupOperator.isLookupOperator(expression))
			{
				// The lookup argument runs from after the first '@' (or, if there is none, after
				// the first '(') up to the first ';', and the ';' is consumed: for 'X(abc;ts)' the
				// term gets 'abc' and 'ts)' remains. Without a ';' the argument is empty and only
				// the text before its start is consumed.
				int startParen = expression.indexOf("(");
				int prependAtIx = expression.indexOf("@");
				int startSubString = prependAtIx+"@".length();
				if (prependAtIx < 0)
					startSubString = startParen+"(".length();
				int endParen = expression.indexOf(";");
				int endSubString = endParen+";".length();
				if (endParen < 0)
				{
					endSubString = startSubString;
					endParen = startSubString;
				}
				add(new LookupOperator(expression.substring(startSubString, endParen)));
				level++;
				expression = expression.substring(endSubString);
				continue;
			}
			if (TsTimeWindowOperator.isTsTimeWindow(expression))
			{
				// Only the 'TIMEWINDOW(start,end,' prefix (regex group 1) is consumed; the time
				// series argument after it is parsed on the next pass and is closed by a ')' or by
				// the final balancing loop.
				String timeword = TsTimeWindowOperator.parseTsTimeWindow(expression);
				if (timeword != null && !timeword.isEmpty())
				{
					String[] parts = TsTimeWindowOperator.parseParts(timeword);
					if (parts != null)
					{
						add(new TsTimeWindowOperator(parts[0], parts[1]));
						level++;
					}
					expression = expression.substring(timeword.length());
				}
				continue;
			}
			// Scalars are tried before time series, so text that both would accept becomes a
			// ScalarOperator.
			if (!handled)
			{
				String scalar = ScalarOperator.parseScalarValue(expression);
				if (!scalar.isEmpty())
				{
					add(new ScalarOperator(scalar));
					expression = expression.substring(scalar.length());
					handled = true;
				}
			}
			if (!handled)
			{
				String ts = TimeSeriesOperator.parseTimeSeriesValue(expression);
				if (!ts.isEmpty())
				{
					add(new TimeSeriesOperator(ts));
					expression = expression.substring(ts.length());
					handled = true;
				}
			}

			// Unrecognised text ends parsing: a null token is added and everything after it is
			// discarded.
			if (!handled)
			{
				add(null);
				expression = "";
			}
		}
		// Closes any terms left open, so 'f(ts' parses to [f, ts, )] just as 'f(ts)' does.
		while (level > 0)
		{
			add(new ClosingParenToken());
			level--;
		}
	}

	/**
	 * Null tokens are written as the marker that parse checks for, so unset slots appear in the
	 * text.
	 */
	public String toString()
	{
		String str = "";
		int size = size();
		for (int i=0; i<size; i++)
		{
			ExpressionTerm term = get(i);
			if (term == null)
			{
				str += "** Not Set **";
			}
			else
			{
				str += term.toString();
			}
		}
		return str;
	}
	
	/** 
	 @param run
	 @param program
	 @param rules
	 @return*/
	public Double evaluate(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules)
	{
		// result holds Double, TimeSeriesContainer or null entries, and flags is kept the same
		// height; a top flag of true means the next value pushed is added to the current top. The
		// initial null/false pair is the outermost slot. Trace of [1, +, 2]: x=2 replaces the null
		// slot with 2; x=1 sets the top flag; x=0 pops 2 with flag true and pushes 3.0, leaving
		// one entry.
		List<Object> result = new ArrayList<Object>();
		ArrayList<Boolean> flags = new ArrayList<Boolean>();

		// this will be the final value returned
		// trace backward through the list
		int x = size()-1;
		push(result, null);
		pushFlag(flags, false);
		
		while (x >= 0)
		{
			ExpressionTerm term = get(x);
			if (term instanceof ScalarOperator)
			{
				Double scalar = ((ScalarOperator) term).evaluate(run, program, rules);
				if (!addScalar(program, scalar, result, flags))
				{
					program.addComputeErrorMessage("Expression evaluate error adding scalars");
					return null;
				}
			}
			else if (term instanceof TimeSeriesOperator)
			{
				TimeSeriesContainer ts = ((TimeSeriesOperator) term).evaluate(run, program, rules);
				if (!addTimeSeries(program, ts, result, flags))
				{
					program.addComputeErrorMessage("Expression evaluate error adding timeseries");
					return null;
				}
			}
			else if (term instanceof PlusTerm)
			{
				// In this backward walk the plus is met after its right operand, so it marks the
				// value already on top to be summed with the next value, its left operand.
				setTopFlag(flags, true);
			}
			else if (term instanceof ClosingParenToken)
			{
				// start a new sub-expression
				push(result, null);
				// Pairs with the null push above so both stacks stay the same height; the argument
				// written before this ')' is built in the new slot and later popped by its opening
				// term.
				pushFlag(flags, false);
			}
			else if (term instanceof FunctionTerm)
			{
				FunctionTerm function = ((FunctionTerm) term);
				if (!evaluateFunction(run, program, rules, function, result, flags))
				{
					program.addComputeErrorMessage("Expression error evaluating function " + function.getFunctionName());
					return null;
				}
			}
			else if (term instanceof LookupOperator)
			{
				if (!evaluateLookup(run, program, rules, (LookupOperator) term, result, flags))
				{
					program.addComputeErrorMessage("Expression error evaluating lookup");
					return null;
				}
			}
			else if (term instanceof TsTimeWindowOperator)
			{
				if (!evaluateTimeWindow(run, program, rules, (TsTimeWindowOperator) term, result, flags))
				{
					program.addComputeErrorMessage("Expression error evaluating time window operator");
					return null;
				}
			}
			else
			{
				program.addComputeErrorMessage("Expression evaluate error: Unrecognized operator.");
				return null;
			}
			x = previousIndex(x);
		}
		// A slot that no opening term consumed, such as one from a ClosingParenToken without an
		// opening term, leaves more than one entry.
		if (result.size() != 1)
		{
			program.addComputeErrorMessage("Expression evaluate error: Unbalanced parenthesis");
			return null;
		}
		Object o = result.get(0);
		// Only a scalar is returned; a time series or a still-null slot, as with an empty
		// expression, is an error.
		if (o instanceof Double)
		{
			return (Double) o;
		}
		else
		{
			program.addComputeErrorMessage("Expression evaluate error: Expression evaluates to non scalar type or null");
			return null;
		}
	}

	/**
	 * Pops the argument built inside the function's parentheses along with its flag, applies the
	 * function to it, and passes the scalar to addScalar so that it takes the enclosing slot,
	 * where a later plus can add to it. A non-time-series argument or a null function value fails.
	 */
	private boolean evaluateFunction(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules, FunctionTerm function, List<Object> result2, List<Boolean> flags)
	{
		Object o = pop(result2);
		popFlag(flags);
		if (o instanceof TimeSeriesContainer)
		{
			Double value = function.evaluate(program, rules, (TimeSeriesContainer) o);
			return value != null && addScalar(program, value, result2, flags);
		}
		program.addComputeErrorMessage("Invalid timeseries parameter to function " + function.getFunctionName());
		return false;
	}

	/**
	 * Same pop-and-merge pattern as evaluateFunction, except that the lookup keeps the argument's
	 * kind: a Double goes back through addScalar and a time series through addTimeSeries.
	 */
	private boolean evaluateLookup(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules, LookupOperator lookup, List<Object> result2, List<Boolean> flags)
	{
		Object o = pop(result2);
		popFlag(flags);
		if (o instanceof Double)
		{
			Double d = lookup.evaluate(program, rules, (Double) o);
			if (d == null)
			{
				program.addComputeErrorMessage("Error evaluating scalar Lookup");
				return false;
			}
			return addScalar(program, d, result2, flags);			
		}
		if (o instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer ts = lookup.evaluate(program, rules, (TimeSeriesContainer) o);
			if (ts == null)
			{
				program.addComputeErrorMessage("Error evaluating timeseries Lookup");
				return false;
			}
			return addTimeSeries(program, ts, result2, flags);			
		}
		program.addComputeErrorMessage("Invalid parameter to Lookup");
		return false;
	}

	/**
	 * The operator's model reference is reset from the container's current key before each
	 * evaluation; only a time-series argument is accepted.
	 */
	private boolean evaluateTimeWindow(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules,
			TsTimeWindowOperator operator, List<Object> result, List<Boolean> flags)
	{
		Object o = pop(result);
		popFlag(flags);
		if (o instanceof TimeSeriesContainer)
		{
			operator.setModelAltRef(new ModelReference(program.getCurrentKey()));
			TimeSeriesContainer ts = operator.evaluate(run, program, rules, (TimeSeriesContainer) o);
			if (ts == null)
			{
				program.addComputeErrorMessage("Error evaluating ts time window expression operator");
				return false;
			}
			return addTimeSeries(program, ts, result, flags);					
		}
		program.addComputeErrorMessage("Invalid parameter to ts time window expression operator");
		return false;
	}

	/** 
	 @param program
	 @param scalar
	 @param result
	 @param flags
	 @return*/
	private boolean addScalar(SkipRulesContainer program, Double scalar, List<Object> result, List<Boolean> flags)
	{
		// Replaces the top slot. With the flag clear, the popped value is discarded, so [1, 2]
		// with no '+' evaluates to 1.0. With the flag set, the popped value must be a Double and
		// is summed. Either way the result goes back with a clear flag.
		Object o = pop(result);
		boolean doAddition = popFlag(flags);
		
		if (doAddition)
		{
			// pop the most recently added off of the stack
			// and add scalar to the popped value
			if (o instanceof Double)
			{
				double prev = ((Double) o).doubleValue();
				scalar = new Double(scalar.doubleValue() + prev);
			}
			else
			{
				program.addComputeErrorMessage("Expression adding error: RHS is undefined or not scalar");
				return false;
			}
		}
		push(result, scalar);
		pushFlag(flags, false);
		return true;
	}
	
	private boolean addTimeSeries(SkipRulesContainer program, TimeSeriesContainer ts, List<Object> result, List<Boolean> flags)
	{
		// Same replace-or-add rule as addScalar, for time series: when flagged, the popped entry
		// must be a time series and the sum comes from TimeSeriesMath.add, whose HecMathException
		// or null result fails the step.
		Object o = pop(result);
		boolean doSubtraction = popFlag(flags);
		
		if (doSubtraction)
		{
			// pop the most recently added off of the stack
			// and add ts to the popped value
			if (o instanceof TimeSeriesContainer)
			{
				try
				{
					TimeSeriesMath tsmath1 = new TimeSeriesMath(ts);
					TimeSeriesMath tsmath2 = new TimeSeriesMath((TimeSeriesContainer) o);
					TimeSeriesMath diff = (TimeSeriesMath) tsmath1.add(tsmath2);
					if (diff != null)
					{
						ts = diff.getContainer();
					}
					else
					{
						program.addComputeErrorMessage("Error adding timeseries");
						return false;
					}
				}
				catch (HecMathException e)
				{
					program.addComputeErrorMessage("Expression adding timeseries failed");
					e.printStackTrace();
					return false;
				}
			}
			else
			{
				program.addComputeErrorMessage("Expression adding error: RHS is undefined or not a timeseries");
				return false;
			}
		}
		push(result, ts);
		pushFlag(flags, false);
		return true;
	}

	/** 
	 @param stack
	 @param o*/
	private static boolean push(List<Object> stack, Object o)
	{
		return stack.add(o);
	}

	/** 
	 @param stack
	 @param flag*/
	private static boolean pushFlag(List<Boolean> stack, boolean flag)
	{
		return stack.add(Boolean.valueOf(flag));
	}

	/** 
	 @param stack
	 @return*/
	private static Object peek(List<Object> stack)
	{
		int size = stack.size();
		if (size <= 0)
			return null;
		return stack.get(size-1);
	}

	/** 
	 @param stack
	 @return*/
	private static boolean peekFlag(List<Boolean> stack)
	{
		int size = stack.size();
		if (size <= 0)
			return false;
		return stack.get(size-1).booleanValue();
	}

	private static void setTopFlag(List<Boolean> stack, boolean flag)
	{
		// A plus met while the flag stack is empty changes nothing.
		int size = stack.size();
		if (size < 1)
			return;
		stack.set(size-1, flag);
	}

	/** 
	 @param stack
	 @return*/
	private static Object pop(List<Object> stack)
	{		
		// An empty stack yields null here and false from popFlag, which addScalar and
		// addTimeSeries treat as a placeholder slot with no pending addition.
		int size = stack.size();
		if (size <= 0)
			return null;
		return stack.remove(size-1);
	}

	/** 
	 @param stack
	 @return*/
	private static boolean popFlag(List<Boolean> stack)
	{
		int size = stack.size();
		if (size <= 0)
			return false;
		return stack.remove(size-1).booleanValue();
	}

	/** 
	 @param index
	 @return*/
	private static int previousIndex(int index)
	{
		return index-1;
	}

	
}
