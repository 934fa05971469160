/*
 * Parses and prints a variable reference made of a name and a parameter, written inside square
 * brackets with " - " between them. parse resets both parts to empty strings before reading, so
 * text that does not fit leaves them empty. The no-argument constructor leaves them null instead,
 * but toString prints null as empty, so both cases give "[ - ]".
 */
package hec2.rts.skiprules.model;

/**
 * The VariableReference2 class holds a variable reference of the form
 * "[variableName - parameter]".
 */
public class VariableReference2 implements Cloneable {
	public static final String OpenVarRef="[";
	public static final String CloseVarRef="]";
	private static final String SEPARATOR=" - ";
	private String variableName;
	private String parameter;
	
	public VariableReference2() {
		super();
	}
	
	public VariableReference2(String variableName, String parameter) {
		this();
		this.variableName = variableName;
		this.parameter = parameter;
	}
	
	public VariableReference2(String variableRef) {
		this();
		parse(variableRef);
	}
	
	public void clear() {
		this.setVariableName("");
		this.setParameter("");
	}

	/**
	 * Uses the first "[", the first " - " and the first "]" and requires them in that order; a
	 * missing separator or closing bracket shows up as index -1 and fails the test below. Example:
	 * "  [Gage1 - Stage]  " is trimmed to "[Gage1 - Stage]", giving separator index 6 and closing
	 * index 14, so the name is "Gage1" and the parameter is "Stage". Text outside the brackets is
	 * ignored, and a name containing " - " is split at its first occurrence.
	 */
	public void parse(String varRef) {
		clear();
		if (varRef == null)
			return;
		varRef = varRef.trim();
		
		int openVarRefIndex = varRef.indexOf(OpenVarRef);
		int sepIndex = varRef.indexOf(SEPARATOR);
		int closeVarRefIndex = varRef.indexOf(CloseVarRef);
		
		if (openVarRefIndex < 0 || sepIndex < openVarRefIndex || closeVarRefIndex < sepIndex) {
			return;
		}
		String variableName = varRef.substring(openVarRefIndex + OpenVarRef.length(), sepIndex);
		String parameter = varRef.substring(sepIndex + SEPARATOR.length(), closeVarRefIndex);
		this.setVariableName(variableName);
		this.setParameter(parameter);		
	}
	
	public String toString() {
		String name = this.variableName;
		if (name == null)
			name = "";
		String param = this.parameter;
		if (param == null)
			param = "";
		return OpenVarRef.concat(name).concat(SEPARATOR).concat(param).concat(CloseVarRef);
	}

	/**
	 * @return the variableName
	 */
	public String getVariableName() {
		return this.variableName;
	}

	/**
	 * @param variableName the variableName to set
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	/**
	 * @return the parameter
	 */
	public String getParameter() {
		return this.parameter;
	}

	/**
	 * @param parameter the parameter to set
	 */
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	/**
	 * Clones the class.
	 */
	@Override
	public VariableReference2 clone() {
		VariableReference2 result = null;
		try {
			// Strings are immutable, so the references copied by super.clone already suffice; the
			// setters below store the same values again.
			result = (VariableReference2) super.clone();
			result.setVariableName(this.getVariableName());
			result.setParameter(this.getParameter());
		} catch (CloneNotSupportedException e) {
			// Do nothing -- assume class is cloneable
			e.printStackTrace();
		}
		return result;
	}

}
