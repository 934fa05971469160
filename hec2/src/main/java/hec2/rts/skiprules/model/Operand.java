package hec2.rts.skiprules.model;

/**
 * Abstract base class for various Operand types.
 */
public abstract class Operand implements Cloneable {
	
	/**
	 * Operand clear() method.
	 */
	public abstract void clear();

	/**
	 * Operand parse() method.
	 * 
	 * @param expression Expression for the operand.
	 */
	public abstract void parse(String expression);
	
	/**
	 * Operand toString() method.
	 * 
	 * @return The operand as a string.
	 */
	@Override
	public abstract String toString();
}
