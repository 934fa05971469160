package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Represent a physical expression operator.
 * An Operator can be a constant or a reference to a model variable.
 * Only the operator of the appropriate type will be used as
 * determined by the scalarType.
 */
public class ScalarOperator extends ExpressionTerm {

	private OperatorScalarType scalarType;
	
	private double constantValue;

	private ModelReference modelAltRef;
	private VariableReference2 modelAltVar;
	
	/**
	 * Constructs an empty operator expression
	 */
	public ScalarOperator() {
		// A new operator is a constant 0.0, which is also what toString prints for an unknown
		// type.
		clear();
	}

	/**
	 * Constructs an operator exression by parsing the given string text.
	 * @param text The string to be parsed into the operator expression.
	 */
	public ScalarOperator(String text) {
		this();
		parse( text);
	}
	
	/**
	 * Clear this operator and return it to a constant of 0.0.
	 */
	public void clear() {
		setScalarType(OperatorScalarType.CONSTANT);
		setConstantValue(0.0);

		setModelAltRef( null);
		setModelAltVar( null);
	}

	/**
	 * Set the type of scalar this contains.
	 * @param scalarType The type of scalar contained in this object.
	 */
	public void setScalarType(OperatorScalarType scalarType) {
		this.scalarType = scalarType;
	}

	/**
	 * Get the type of scalar this contains
	 * @return The type of scalar contained in this object.
	 */
	public OperatorScalarType getScalarType() {
		return scalarType;
	}

	/**
	 * Set the constant value of this scalar operator.
	 * @param constantValue The constant value of this scalar operator.
	 */
	public void setConstantValue(double constantValue) {
		this.constantValue = constantValue;
	}

	/**
	 * Get the constant value of this scalar operator.
	 * @return The constant value of this scalar operator.
	 */
	public double getConstantValue() {
		return constantValue;
	}

	/**
	 * Set the reference to the model with the alternative variable.
	 * @param modelAltRef Reference to the model with the alternative variable.
	 */
	public void setModelAltRef(ModelReference modelAltRef) {
		this.modelAltRef = modelAltRef;
	}

	/**
	 * Get the reference to the model with the alternative variable.
	 * @return The reference to the model with the alternative variable.
	 */
	public ModelReference getModelAltRef() {
		return modelAltRef;
	}

	/**
	 * Set the reference to the model alternative variable.
	 * @param modelAltVar Reference to the model alternative variable.
	 */
	public void setModelAltVar(VariableReference2 modelAltVar) {
		this.modelAltVar = modelAltVar;
	}

	/**
	 * Get the reference to the model alternative variable.
	 * @return The reference to the model alternative variable.
	 */
	public VariableReference2 getModelAltVar() {
		return modelAltVar;
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#toString()
	 */
	@Override
	public String toString() {
		String out = "";
		OperatorScalarType scalarType = getScalarType();
		// A null scalar type throws NullPointerException from this switch, because setScalarType
		// does not reject null.
		switch ( scalarType) {
		case CONSTANT:
			// Appending a double uses Double.toString, so the cleared value prints as "0.0" and
			// large values print in exponent form, e.g. 1.0E7.
			out += getConstantValue();
			break;
		case VARIABLE_FROM_MODEL:
			ModelReference ref = getModelAltRef();
			out += ( ref == null) ? "" : ref.toString();
			VariableReference2 var = getModelAltVar();
			out += ( var == null) ? "" : var.toString();
			break;
		default:
			out = "0.0";
			break;
		}
		return out;
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasClosingParen()
	 */
	@Override
	public boolean hasClosingParen() {
		return false;	// Operators do not use parens.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasOpeningParen()
	 */
	@Override
	public boolean hasOpeningParen() {
		return false;	// Operators do not use parens.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#parse(java.lang.String)
	 */
	@Override
	public void parse( String text) {
		// First clear this object's values to a known state.
		clear();
		// Make sure there is something to parse.
		if ( ( text == null) || text.isEmpty()) {
			return;
		}

		// Constants are tried first, so text that begins with a number is a constant even if a
		// bracketed reference follows it. Text that matches neither form leaves the cleared
		// constant 0.0 in place.
		String scalarText = parseScalarConstant( text);
		if ( !scalarText.isEmpty()) {
			// This is a constant operator.
			setScalarType( OperatorScalarType.CONSTANT);
			// The prefix is found by the default-locale NumberFormat but converted by
			// Double.valueOf, so saved text such as "1.5" keeps its value in every locale. A prefix
			// Double.valueOf cannot read, such as "1,5", is converted by that NumberFormat instead.
			double constantValue;
			try {
				constantValue = Double.valueOf( scalarText);
			} catch ( NumberFormatException e) {
				constantValue = NumberFormat.getInstance().parse( scalarText, new ParsePosition( 0)).doubleValue();
			}
			setConstantValue( constantValue);
		} else {
			scalarText = parseScalarVariable( text);
			if ( !scalarText.isEmpty()) {
				// This is a variable reference.
				setScalarType( OperatorScalarType.VARIABLE_FROM_MODEL);
				ModelReference ref = new ModelReference();
				VariableReference2 var = new VariableReference2();
				int varIndex = scalarText.indexOf( "[");
				if ( varIndex >= 0) {
					// This should always be true though.
					ref.parse( scalarText.substring( 0, varIndex));
					var.parse( scalarText.substring( varIndex));
				}
				setModelAltRef( ref);
				setModelAltVar( var);
			}
		}
	}

	/**
	 * Determine if the text represents either a scalar constant or a reference variable.
	 * @param text Text to be checked to see if it contains a scalar value.
	 * @return True if the text is either a scalar constant or a reference variable.
	 */
	public static boolean isScalarValue( String text) {
		return (isScalarConstant( text) || isScalarVariable( text));
	}

	/**
	 * Determine if the text represents a scalar constant.
	 * @param text Text to be checked to see if it contains a scalar constant.
	 * @return True if the text is a scalar constant.
	 */
	public static boolean isScalarConstant( String text) {
		return !parseScalarConstant( text).isEmpty();
	}

	/**
	 * Determine if the text represents a scalar reference variable.
	 * @param text Text to be checked to see if it contains a scalar reference variable.
	 * @return True if the text is a scalar reference variable.
	 */
	public static boolean isScalarVariable( String text) {
		return !parseScalarVariable( text).isEmpty();
	}

	/**
	 * Parse the text for a single scalar value.
	 * @param text Text to be parsed for a scalar value.
	 * @return The scalar value as a string or empty string if none.
	 */
	public static String parseScalarValue( String text) {
		String out = "";
		if ( ( text == null) || text.isEmpty()) {
			return out;
		}
		
		out = parseScalarConstant( text);
		if ( out.isEmpty()) {
			out = parseScalarVariable( text);
		}
		return out;
	}

	/**
	 * Parse text for a single scalar constant value.
	 * @param text Text to be parsed for a scalar constant value.
	 * @return The scalar constant as a string or empty string if none.
	 */
	public static String parseScalarConstant( String text) {
		// Null text counts as "no constant" rather than throwing, so isScalarConstant(null) is
		// false.
		if ( text == null) {
			return "";
		}

		// Set up a parsing position
		ParsePosition parsePos = new ParsePosition( 0);
		// Parse using "NumberFormat"
		NumberFormat nf = NumberFormat.getInstance();
		// See if the text can be treated as a number and output the length.
		nf.parse( text, parsePos);
		// Worked: "12.5abc" yields "12.5", and "abc" leaves the index at 0 and yields "". Only a
		// leading number counts, and the rest of the text is ignored here, so isScalarConstant is
		// true for any text that starts with a number.
		String constantValue = text.substring( 0, parsePos.getIndex());
		return constantValue;
	}
	
	/**
	 * Parse the text for a single variable scalar value.
	 * @param text Text to be parsed for a variable scalar value.
	 * @return Always an empty string; model variables are not accepted as scalar values.
	 */
	public static String parseScalarVariable( String text) {
		if ( text == null) {
			return "";
		}

		String scalarValue = "";
		int openBracket = text.indexOf( "[");
		if ( openBracket < 0) {
			return scalarValue;
		}
		int closeBracket = text.indexOf( "]");
		if ( closeBracket < openBracket) {
			// Open bracket did not have a close bracket.
			return scalarValue;
		}
		ModelReference ref = new ModelReference( text.substring( 0, openBracket));
		String refProg = ref.getModelAltProgram();
		String refAlt = ref.getModelAltName();
		if ( refProg.isEmpty() || refAlt.isEmpty()) {
			// Model alternative is messed up somehow.
			return scalarValue;
		}

		VariableReference2 var = new VariableReference2( text.substring( openBracket, closeBracket + "]".length()));
		String varName = var.getVariableName();
		String varPart = var.getParameter();
		if ( varName.isEmpty() || varPart.isEmpty()) {
			// Variable reference is messed up somehow.
			return scalarValue;
		}

		// Model variables are not accepted as scalar values.
		return scalarValue;
	}

	/**
	 * Get the scalar value of this Operator.
	 * @param forecastRun The forecast run
	 * @param skipRulesContainer The skip rules container
	 * @param skipRuleTable The skip rule table
	 * @return The scalar value of this Operator--null unless
	 *          this Operator is a constant.
	 */
	public Double evaluate( ForecastRun forecastRun, SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable) {
		// The result is boxed so that null can mean "no value". Only a CONSTANT yields a number,
		// and callers must handle null.
		Double scalar = null;
		OperatorScalarType scalarType = getScalarType();
		if ( scalarType == OperatorScalarType.CONSTANT) {
			scalar = getConstantValue();
		} else if ( scalarType == OperatorScalarType.VARIABLE_FROM_MODEL) {
			// Values of model variables are not computed; the result stays null.
		} else {
			// This branch is also reached when the scalar type is null, since both comparisons
			// above are then false.
			skipRulesContainer.addComputeErrorMessage( "Undefined scalar expression type");
		}
		
		return scalar;
	}

}
