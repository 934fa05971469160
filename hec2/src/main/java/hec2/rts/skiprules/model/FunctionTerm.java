package hec2.rts.skiprules.model;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

/** 
 * <b>FunctionTerm</b> qualifies an expression by modifying it's values.
 * For example, MAX takes the maximum value of a time or series function. 
 * While AVG averages a time series values. 
 */
public class FunctionTerm extends ExpressionTerm
{
	/**
	 * Defaults to MAX, and clear resets it to MAX.
	 */
	private String functionName = OperMaxText;
	
	public FunctionTerm()
	{
		super();
		
		clear();
	}
	
	public FunctionTerm(String function)
	{
		this();
		setFunctionName(function);
	}
	
	public void clear()
	{
		setFunctionName(OperMaxText);
	}
	
	public void setFunctionName(String name)
	{
		this.functionName = name;
	}
	
	public String getFunctionName()
	{
		return functionName;
	}
	
	@Override
	public String toString()
	{
		// Prints the name with only an opening paren, such as MIN(, matching hasOpeningParen true
		// and hasClosingParen false.
		return functionName.toString() + OpenPText;
	}


	@Override
	public boolean hasClosingParen()
	{
		return false;
	}

	@Override
	public boolean hasOpeningParen()
	{
		return true;
	}

	@Override
	public void parse(String expression)
	{
		String other;
		// Unrecognised prefixes leave MAX from clear. MIN, MAX and AVG must be followed directly
		// by an opening paren.
		clear();
		if (expression == null)
			return;
		other = OperMinText.concat(OpenPText);
		if (expression.startsWith(other))
			setFunctionName(OperMinText);
		
		else
		{
			// MAX(
			other = OperMaxText.concat(OpenPText);
			if (expression.startsWith(other))
				setFunctionName(OperMaxText);
			
			else
			{
				// AVG(
				other = OperAvgText.concat(OpenPText);
				if (expression.startsWith(other))
					setFunctionName(OperAvgText);
			}
		}

	}
	

	/**
	 * Accepts the same three prefixes as parse, so a true result means parse will pick that name.
	 */
	public static boolean isFunctionOperator(String expression)
	{
		String newText;
		
		// Check to see if its a function operator
		if (expression == null)
			return false;
		
		newText = OperMinText.concat(OpenPText);
		if (expression.startsWith(newText))
			return true;
		
		newText = OperMaxText.concat(OpenPText);
		if (expression.startsWith(newText))
			return true;
		
		newText = OperAvgText.concat(OpenPText);
		if (expression.startsWith(newText))
			return true;
		
		return false;
	}

	/**
	 * Evaluate the function against the time series container
	 * @param tsc
	 * @return the function's value, or null on error
	 */
	public Double evaluate(SkipRulesContainer container, SkipRuleTable expression, TimeSeriesContainer tsc )
	{
		TimeSeriesMath tsm;
		Double newvalue;
		
		try
		{
			// Any HecMathException, including one from building the math object, is reported to
			// the container and gives null.
			tsm = new TimeSeriesMath(tsc);
			
			if (OperMaxText.equals(getFunctionName()))
				newvalue = tsm.max();
			
			else if (OperMinText.equals(getFunctionName()))
				newvalue = tsm.min();
			
			else if (OperAvgText.equals(getFunctionName()))
				newvalue = tsm.mean();

			else
			{
				// Reached only when setFunctionName was given a name other than the three.
				container.addComputeErrorMessage("Undefined function type " + getFunctionName());
				return null;
			}
			
			return newvalue;
		}
		catch (HecMathException e)
		{
			container.addComputeErrorMessage("Error evaluating function " + getFunctionName());
			e.printStackTrace();
			return null;
		}
	}
}
