/*
 * Holds the serializable settings of one MFP alternative: its name, description, basin model, the
 * baseflow, loss and transform zone config names, the computation time step and a last-modified
 * time. Every field is set and read through plain paired accessors with no checks, so null or any
 * int is stored exactly as given.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.io.Serializable;

public class MfpAlternativeDataContainer implements Serializable
{
	/**
	 * The name strings start empty rather than null; only the description starts null.
	 */
	private String _name = "";
	private String _description;
	private String _basinModelName = "";
	private String _baseflowZoneConfigName = "";
	private String _lossZoneConfigName = "";
	private String _transformZoneConfigName = "";
	/**
	 * Stays -1 until setComputationTimeStep is called.
	 */
	private int _computationTimeStep = -1;
	/**
	 * Stays 0 until setLastModifiedTime is called.
	 */
	private long _lastModifiedTime;

	public String getName()
	{
		return _name;
	}
	
	public void setName(String name)
	{
		_name = name;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String desc)
	{
		_description = desc;
	}
	
	public String getBasinModelName()
	{
		return _basinModelName;
	}
	
	public void setBasinModelName(String basinModelName)
	{
		_basinModelName = basinModelName;
	}
	
	public String getLossZoneConfigName()
	{
		return _lossZoneConfigName;
	}
	
	public void setLossZoneConfigName(String zoneConfigName)
	{
		_lossZoneConfigName = zoneConfigName;
	}
	
	public String getTransformZoneConfigName()
	{
		return _transformZoneConfigName;
	}
	
	public void setTransformZoneConfigName(String zoneConfigName)
	{
		_transformZoneConfigName = zoneConfigName;
	}
	
	public String getBaseflowZoneConfigName()
	{
		return _baseflowZoneConfigName;
	}
	
	public void setBaseflowZoneConfigName(String zoneConfigName)
	{
		_baseflowZoneConfigName = zoneConfigName;
	}
	
	/**
	 * Returns the value stored by setComputationTimeStep.
	 */
	public int getComputationInterval()
	{
		return _computationTimeStep;
	}
	
	public void setComputationTimeStep(int timeStep)
	{
		_computationTimeStep = timeStep;
	}
	
	public long getLastModifiedTime()
	{
		return _lastModifiedTime;
	}
	
	public void setLastModifiedTime(long modifiedTime)
	{
		_lastModifiedTime = modifiedTime;
	}
}
