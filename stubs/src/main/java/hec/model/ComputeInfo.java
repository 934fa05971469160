// Stand-in for the host framework's model types: what a model program is told for one compute.
package hec.model;

import java.io.Serializable;

public class ComputeInfo implements Serializable
{
	public String altname;
	public int altIndex;
	public Object modelRef;
	public boolean doCompute;
	public String forecastpath;
	public long modelAltComputeTime;
	public String modelAltname;
	public RunTimeWindow runTimeWindow;
	public Object uiWrapper;
	public String user;
	public String clientDisplay;
	public int modelPosition;
	public String programName;
	public int nameMultiplier;
	public int inputPosition;
	public int computeType;
	public String additionalOptions;
	public String outputDSSFileName;
	public String variant;

	/** Prints the settings. */
	public void print()
	{
		System.out.println("ComputeInfo: alternative " + altname + " (" + altIndex + "), run " + modelAltname + " in " + forecastpath
			+ ", window " + runTimeWindow + ", output " + outputDSSFileName + ", type " + computeType
			+ (variant == null ? "" : ", variant " + variant));
	}
}
