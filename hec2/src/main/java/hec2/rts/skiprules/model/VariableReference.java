package hec2.rts.skiprules.model;

/**
 * <b>VariableReference</b> is used to uniquely identify timeseries parameter.
 */	
public class VariableReference implements Cloneable
{
	public final static String OpenVarRef = "[";
	public final static String CloseVarRef = "]";
	/**
	 * Space, hyphen, space between name and parameter. parse splits on its first occurrence.
	 */
	private final static String separator = " - ";
	
	/** Identifies Name portion of variable reference */
	private String variableName;
	
	/** Identifies parameter portion of variable reference */
	private String parameter;
	
	
	/**
	 * Default constructor
	 */
	public VariableReference()
	{
		
	}

	/** 
	 * Constuctor 
	 * @param variable name that identifies variable
	 * @param parameter that identies variable
	 */
	public VariableReference(String variable, String parameter)
	{
		this();
		setVariableName(variable);
		setParameter(parameter);
	}
	

	/**
	 * Constuctor
	 * @param variable descriptor [Variable - Parameter] e.g. "[SW104 - RIVER]"
	 */
	public VariableReference(String variable)
	{
		this();
		
		parse(variable);
	}

	public void clear()
	{
		setVariableName("");
		setParameter("");
	}

	/**
	 * Parse string for variable and parameter values
	 * @param variable is a string with the format of "[Name - Paraemeter]"
	 */
	public void parse(String variable)
	{
		int start, separatorIndex, end;
		
		// Cleared first, so input that does not match leaves both parts empty rather than null.
		clear();
		
		//Ex: [SW104 - RIVER]
		if (variable == null)
			return;
		
		variable = variable.trim();
		start = variable.indexOf(OpenVarRef);
		separatorIndex = variable.indexOf(separator);
		end = variable.indexOf(CloseVarRef);
		
		// Requires [ before the separator and ] after it. For "[SW104 - RIVER]" start is 0, the
		// separator is at 6 and end is 14, giving SW104 and RIVER.
		if (start < 0 || separatorIndex < start || end < separatorIndex)
			return;
		
		setVariableName(variable.substring(start + OpenVarRef.length(), separatorIndex));
		setParameter(variable.substring(separatorIndex + separator.length(), end));	
	}
	
	public String toString()
	{
		// Null parts print as empty, so an unset reference prints "[ - ]".
		return OpenVarRef.concat(variableName == null ? "" : variableName).concat(separator).
			   concat(parameter == null ? "" : parameter).concat(CloseVarRef);
	}
	
	public String getVariableName()
	{
		return variableName;
	}

	public void setVariableName(String variableName)
	{
		this.variableName = variableName;
	}

	public String getParameter()
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}
	
	/**
	 * Clones <tt>VariableReference</tt> object.
	 */
	public VariableReference clone()
	{
		VariableReference varCopy = null;
		
		try
		{
			// Strings are immutable, so copying the references is enough.
			varCopy = (VariableReference)super.clone();
			varCopy.setVariableName(getVariableName());
			varCopy.setParameter(getParameter());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return varCopy;
	}
}
