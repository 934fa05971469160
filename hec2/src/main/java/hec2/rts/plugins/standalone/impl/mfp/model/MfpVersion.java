/*
 * Exposes the MFP version string through a static getter; the private constructor keeps the class
 * from being instantiated.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class MfpVersion
	{
	private static String _version = "3.1";
	
	private MfpVersion()
		{
		}
	
	public static String getVersion()
		{
		return _version;
		}
	}
