/*
 * Holds a gage's name and data pathname, both empty strings until set.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class MfpGageInfo
{
	private String _name = "";
	private String _pathname = "";
	
	/**
	 * Protected, so only this package and subclasses can create instances.
	 */
	protected MfpGageInfo()
	{
	}

	public String getName()
	{
		return _name;
	}
	
	public void setName(String name)
	{
		_name = name;
	}
	
	public String getPathname()
	{
		return _pathname;
	}
	
	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}
}
