/*
 * Holds a restart type and a restart file name, set only in the constructor and read back through
 * the two getters.
 */
package hec2.rts.plugins.java.impl.ras;

import hec2.rts.plugins.com.impl.ras.RestartType;

public class RestartInfo 
{
	private RestartType _restartType;
	private String _restartFile;
	public RestartInfo(RestartType restartType, String restartFile)
	{
		_restartType = restartType;
		_restartFile = restartFile;
	}
	public RestartType getRestartType()
	{
		return _restartType;
	}
	public String getRestartFile()
	{
		return _restartFile;
	}
}
