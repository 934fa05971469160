package hec2.rts.editors.extract;

import hec.dssgui.IBrowseDSSParent;

/**
 * A parent to the BrowseDSS class has the potential need to
 * have a reference to a BrowseDSS.  This interface will be useful.
 */
public interface IBrowseDSSExtract extends IBrowseDSSParent
	{
	/**
	 * Lets the browser hand itself back to its parent, which can then reach it through getBrowser.
	 */
	public void setBrowser( BrowseDSSWithDataEntry browser );
	
	/**
	 * Get the browser
	 */
	public BrowseDSSWithDataEntry getBrowser();

	/**
	 * Return the filename associated with this dialog. Could return the previously select file
	 * or null to indicate that the last viewed file will be returned.
	 */
	public String getFileName();
	
	/**
	 * Does this extract apply to one file or a network of files?
	 */
	public boolean isNetwork();
	
	
	}
