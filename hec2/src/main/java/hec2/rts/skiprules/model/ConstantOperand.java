package hec2.rts.skiprules.model;

/**
 * Class to hold a constant value for an operand.  The constant is a double value.
 */
public class ConstantOperand extends Operand implements Cloneable{
	public double constant;
	
	public ConstantOperand() {
		constant = 0;
	}
	
	public ConstantOperand(double num) {
		this();
		setConst(num);
	}

	public ConstantOperand(String str) {
		this();
		parse(str);
	}
	
	public void clear() {
		setConst(0.0);
	}
	
	public void parse(String sInput) {
		// Null or unparseable text leaves 0.0. Double.valueOf ignores surrounding whitespace and
		// accepts "NaN" and "Infinity".
		clear();
		try {
			setConst(Double.valueOf(sInput));
		} catch (Exception e) {
			// do nothing...
		}
	}
	
	public String toString() {
		// Always has a decimal part; 5 prints as "5.0".
		return Double.toString(getConst());
	}

	@Override
	public Operand clone(){
		ConstantOperand result = null;
		try{
			result = (ConstantOperand) super.clone();
			result.setConst(this.getConst());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return the constant
	 */
	public double getConst() {
		return constant;
	}

	/**
	 * @param constant the constant to set
	 */
	public void setConst(double constant) {
		this.constant = constant;
	}
}
