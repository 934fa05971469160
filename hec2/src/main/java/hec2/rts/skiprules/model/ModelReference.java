package hec2.rts.skiprules.model;

/**
 * An alternative reference contains the program name and the name of the model alternative
 * separated by a delimiter.
 */
public class ModelReference implements Cloneable {
	private static final String SEPARATOR = ":";
	
	private String modelAltName;
	private String modelAltProgram;
	
	public ModelReference() {
		super();
	}
	
	/**
	 * Constructor using program and model alternative name.
	 * 
	 * @param modelAltName
	 * @param modelProgram
	 */
	public ModelReference(String modelAltName, String modelProgram) {
		this();
		this.modelAltName = modelAltName;
		this.modelAltProgram = modelProgram;
	}

	/**
	 * Constructor using concatenated string containing program and model alternative name.
	 * 
	 * @param modelAltRef reference string in the form   program:modelAlternative
	 */
	public ModelReference(String modelAltRef) {
		this();
		parse(modelAltRef);
	}
	
	/**
	 * Sets empty strings, not null. A cleared reference therefore differs in equals from one made
	 * by the no-argument constructor, though both print as ":".
	 */
	public void clear() {
		this.setModelAltProgram("");
		this.setModelAltName("");
	}

	public void parse(String modelAltRef) {
		clear();
		if (modelAltRef == null)
			return;
		// Only the whole string is trimmed; "P : alt" gives program "P " and name " alt".
		modelAltRef = modelAltRef.trim();
		
		// Splits at the first ':', so "P:a:b" gives program "P" and name "a:b". Without a ':' both
		// parts stay empty.
		int sepIndex = modelAltRef.indexOf(SEPARATOR);
		if (sepIndex < 0) {
			// The ModelReference object is probably not the one to report error or warning
			return;
		}
		
		// The part before the separator is the program, the part after it the model alternative name.
		String name    = modelAltRef.substring(0, sepIndex);
		String program = modelAltRef.substring(sepIndex + SEPARATOR.length());
		this.setModelAltProgram(name);
		this.setModelAltName(program);
	}
	
	public String toString() {
		String name = this.modelAltName;
		if (name == null)
			name = "";
		String program = this.modelAltProgram;
		if (program == null)
			program = "";
		// Writes program first, matching parse. parse(toString()) restores both parts when the
		// program has no ':' and neither part has surrounding spaces.
		return program.concat(SEPARATOR).concat(name);
	}

	/**
	 * @return the modelAltName
	 */
	public String getModelAltName() {
		return this.modelAltName;
	}

	/**
	 * @param modelAltName the modelAltName to set
	 */
	public void setModelAltName(String modelAltName) {
		this.modelAltName = modelAltName;
	}

	/**
	 * @return the modelAltProgram
	 */
	public String getModelAltProgram() {
		return this.modelAltProgram;
	}

	/**
	 * @param modelProgram the modelAltProgram to set
	 */
	public void setModelAltProgram(String modelProgram) {
		this.modelAltProgram = modelProgram;
	}

	/**
	 * Clones the class.
	 */
	@Override
	public ModelReference clone() {
		ModelReference result = null;
		try {
			result = (ModelReference) super.clone();
			// Strings are immutable, so sharing them with the clone is enough.
			result.setModelAltProgram(this.getModelAltProgram());
			result.setModelAltName(this.getModelAltName());
		} catch (CloneNotSupportedException e) {
			// Do nothing -- assume class is cloneable
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Checks to see if the objects are equal.  Two objects are equal if all the following are the same:
	 * 	1. Model Program
	 *	2. Model alternative name
	 * 
	 * @param obj Another object to compare to
	 * @return true if the two objects are the same
	 */
	@Override
	public boolean equals(Object obj) {
		// Case-sensitive, and null and "" count as different values.
		if (!(obj instanceof ModelReference)) {
			return false;
		}
		ModelReference modelRef = (ModelReference)obj;
		String objModelProgram = modelRef.getModelAltProgram();
		String myModelProgram = this.getModelAltProgram();
		if (myModelProgram == null && objModelProgram == null) { // ok
		} else if (myModelProgram != null && myModelProgram.equals(objModelProgram)) { // ok
		} else {
			// failed equals on 1st key
			return false;
		}
		
		String objModelName = modelRef.getModelAltName();
		String myModelName = this.getModelAltName();
		if (myModelName == null && objModelName == null) { // ok
		} else if (myModelName != null && myModelName.equals(objModelName)) { // ok
		} else {
			// failed equals on 2nd key
			return false;
		}
		return true;
	}

	/**
	 * Return hash code for class.  Note: equals and hash code must be consistent.
	 * 
	 * @return A hash code value for this object.
	 */
	@Override
	public int hashCode() {
		// Note: sum the hash codes in case one or more of the attributes are null
		int hash =
			(this.getModelAltProgram() == null ? 0 : this.getModelAltProgram().hashCode()) +
			(this.getModelAltName() == null ? 0 : this.getModelAltName().hashCode());
		// null and "" both add 0, so equal objects hash alike. Swapping program and name gives the
		// same hash.
		return hash;
	}
	
}
