// Stand-in for the host framework's older XML helpers: the same helpers as com.rma.util.XMLUtilities.
package hec.util;

public class XMLUtilities extends com.rma.util.XMLUtilities
{
	protected XMLUtilities()
	{
	}
}
