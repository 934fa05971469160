package hec2.rts.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * this represents the name,key, program of a Model Alternative where name is the user
 * friendly name to show up on the GUI, key is some unique key for internal use, and program 
 * is the string of the program for the model.
 */
public class ModelAltKey implements Cloneable
{
	private String key;
	private String modelAltName;
	private String modelAltProgram;
	
	/**
	 * set the key for this item.
	 * @param key
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * get the key for this item.
	 * @return
	 */
	public String getKey()
	{
		return this.key;
	}

	/**
	 * set the name for this alternative.
	 * @param modelAltName
	 */
	public void setModelAltName(String modelAltName)
	{
		this.modelAltName = modelAltName;
	}
	
	/**
	 * get the name displayed on the GUI...
	 * @return
	 */
	public String getModelAltName()
	{
		return this.modelAltName;
	}
	
	/**
	 * set the hidden string value for the program associated with this alt.
	 * @param modelAltProgram
	 */
	public void setModelAltProgram(String modelAltProgram)
	{
		this.modelAltProgram = modelAltProgram;
	}

	/**
	 * get the hidden program for this alternative.
	 * @return
	 */
	public String getModelAltProgram()
	{
		return this.modelAltProgram;
	}

	public boolean save(Element root)
	{
		// All three values are required. If any is null, nothing is written and false is returned.
		if (key == null || modelAltName == null || modelAltProgram == null)
		{
			return false;
		}
		Element ma = new Element("ModelAltKey");
		root.addContent(ma);
		
		//save the name
		Element child = new Element("Name");
		ma.addContent(child);
		child.setText(modelAltName);
		
		//save the key
		child = new Element("Key");
		ma.addContent(child);
		child.setText(key);
		
		//save the program
		child = new Element("Program");
		ma.addContent(child);
		child.setText(modelAltProgram);
		
		return true;
	}

	public boolean load(Element ma)
	{
		if (ma == null)
		{
			return false;
		}
		// A missing child keeps the field's current value.
		modelAltName = XMLUtilities.getChildElementAsString(ma, "Name", modelAltName);		
		key = XMLUtilities.getChildElementAsString(ma, "Key", key);		
		modelAltProgram = XMLUtilities.getChildElementAsString(ma, "Program", modelAltProgram);		
		return true;
	}
	
	@Override
	public ModelAltKey clone()
	{
		try
		{
			// A shallow copy. All fields are Strings, so the copy shares no mutable state. The
			// null return cannot occur because the class implements Cloneable.
			return (ModelAltKey) super.clone();
		}
		catch(CloneNotSupportedException ex)
		{	
		}
		return null;
	}

}
