/*
 * Accumulates a run of incremental precipitation values for one basin, together with the DSS
 * location they belong to, filled in order through setNext.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

public class MAPItem
	{
	public String basinName;
	public DSSIdentifier dssid;
	public double values[];
	public int idx = 0;
	public int numCells;
	
	public MAPItem(String name, int numberOfCells, String fpart, String epart, HecTime start, int numValues, String workspaceDir)
		{
		basinName = name;
		// The record lives in forecast.dss under the workspace directory. Its B part is the basin
		// name, C part is PRECIP-INC, A and D parts are blank, and the E and F parts come from the
		// arguments.
		dssid = new DSSIdentifier(workspaceDir + "/" + "forecast.dss", "//" + name + "/PRECIP-INC//" + epart + "/" + fpart + "/");
		values = new double[numValues];
		numCells = numberOfCells;
		for (int i = 0; i < values.length; i++) 
			{
			// Every slot starts at -Float.MAX_VALUE, so any slot that setNext never reaches keeps
			// that value.
			values[i] = -Float.MAX_VALUE;
			}
		}
	
	public void setNext(double val)
	{
		// Writes at idx and then advances it; more than numValues calls throws
		// ArrayIndexOutOfBoundsException.
		values[idx++] = val;
	}
	}
