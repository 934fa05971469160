/*
 * Run type that takes its seed and iteration settings, and its pathname linkages, from a
 * ResSimAdditionalComputeOptions when one is attached as _additionalComputeOptions, and otherwise
 * falls back to RssRun. createForecastInputTSData copies each input record that has a pathname. It
 * rewrites F parts that look RTS-formatted using the given fpart and then the first matching
 * DynamicLinkage, and points each copy at the DSS output file. Equality and hashing rest on the
 * identifier alone.
 */
package hec2.rts.plugins.java.impl.rss;

import hec.model.AbstractTSRecord;
import hec.model.ITSDataSet;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.RssRun;

import hec2.plugin.DynamicLinkage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResSimPluginRun extends RssRun {
	private static final long serialVersionUID = -1068933386529378677L;
	/**
	 * Compiled on the first isRtsFPart call and shared by all instances.
	 */
	static Pattern _pattern;
	public ResSimPluginRun() {	}

	/**
	 * local version that checks additional compute options first
	 */
    public boolean isSeededCompute()
    {
        boolean isSeeded = false;
        // Null or any other options type fails instanceof and defers to RssRun's value; the three
        // seed and iteration getters below follow the same rule.
        if(_additionalComputeOptions  instanceof ResSimAdditionalComputeOptions)
        {
        	isSeeded = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).isSeededCompute;
        }
        else
        {
        	isSeeded = super.isSeededCompute();
        }
        return isSeeded;
    }
    
	/**
	 * local version that checks additional compute options first
	 */
    public double simulationEventRandomSeed()
    {
    	// The -1 start value is overwritten in both branches, so it is never returned as such.
    	double seed = -1d;
        if(_additionalComputeOptions  instanceof ResSimAdditionalComputeOptions)
        {
        	seed = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).simulationEventRandomSeed;
        }
        else
        {
        	seed = super.simulationEventRandomSeed();
        }
    	return seed;
    }
    
	/**
	 * local version that checks additional compute options first
	 */
    public double simulationRealizationRandomSeed()
    {
    	double seed = -1d;
        if(_additionalComputeOptions  instanceof ResSimAdditionalComputeOptions)
        {
        	seed = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).simulationRealizationRandomSeed;
        }
        else
        {
        	seed = super.simulationRealizationRandomSeed();
        }
    	return seed;
    }
    
	/**
	 * local version that checks additional compute options first
	 */
    public int seededIterationNumber()
    {
    	int number = -1;
        if(_additionalComputeOptions  instanceof ResSimAdditionalComputeOptions)
        {
        	number = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).seededIterationNumber;
        }
        else
        {
        	number = super.seededIterationNumber();
        }
    	return number;
    }


	/**
	 * Get the part used for the output F-PART.
	 *
	 * @return the run id, or the name if there is no run id.
	 */
    public String getOutputFPart()
    {
    	// Example: a null run id with name "Base" gives "Base", and run id "R1" gives "R1".
    	if(getRunId() == null)
    		return getName();
		return getRunId();
    }
    
    /**
     * used to replace the output part of the fpart of a rts pathname
     */
    protected TSDataSet createForecastInputTSData(TSDataSet inputTSdata, String filename, String fpart)
    {
        printMessage("Creating Forecast Input Timeseries. Using DSSFile=" + getDSSOutputFile());
    	// Stays null unless the options are ResSimAdditionalComputeOptions, which skips the
    	// linkage step below.
    	List linkages = null;
		if(_additionalComputeOptions  instanceof ResSimAdditionalComputeOptions)
		{
			linkages = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).dynLinkages;
			printMessage(""); //ack need a space
			printMessage("Peforming additional pathname linkage adjustment" + linkages);
		}
    	// Copy the inputTSdata records... set the new dssFilename.
        TSDataSet outputTSData = new TSDataSet();
        outputTSData.setWorkspace(getWorkspace());

        // Set-level metadata is carried over from the input, while records are rebuilt one by one
        // below.
        outputTSData.setProxyList(inputTSdata.getProxyList());
        outputTSData.setName(inputTSdata.getName());
        outputTSData.setDescription(inputTSdata.getDescription());
        outputTSData.setIdentifier(inputTSdata.getIdentifier());
        List recvec = inputTSdata.getTSRecords();

        for(int i = 0; i < recvec.size(); i++){
            TSRecord rec = (TSRecord)recvec.get(i);
			// Null entries are skipped, so the output can hold fewer records than the input.
			if(rec == null)
				continue;
            TSRecord newrec = outputTSData.createTSRecord(rec.getName(), rec.getVariableId(), rec.getParamName());


            String path = rec.getDSSPathname();
            if(path != null)
            {
                // The six parsed parts run A to F, so index 5 is the F part; null parts become
                // empty strings so the string calls below do not fail.
                String [] parts = AbstractTSRecord.parseDssPath(path);
                for(int j = 0; j < 6; j++)
                {
                        if(parts[j] == null)
                            parts[j] = "";
                }

    			// F parts that do not match the RTS pattern keep their original value.
    			if(isRtsFPart(parts[5]))
    			{
					int index = parts[5].lastIndexOf(":");
				
					if(index >= 0)
					{
						// Keeps everything from the last colon on, colon included, and puts fpart
						// up to its own last colon in front. Example: F part "A:B:old" with fpart
						// "X:Y:new" gives "X:Y:old".
						String tempFPart = parts[5].substring(index);
						index = fpart.lastIndexOf(":");
						if(index >=0)
						{
							parts[5] = fpart.substring(0,index) + tempFPart;
							// With no linkage returning a fix, the spliced F part above is kept.
							if(linkages != null)
							{
								String tmpFpart = fixupFpart(parts[5], linkages);
								if(tmpFpart != null)
								{
									printLogMessage("Changed " + path + " to have new fpart " + tmpFpart);
									parts[5] = tmpFpart;
								}
							}
						}
					}
    			}



                // Only records with a non-null pathname get here and are added to the output set.
                newrec.setDSSPathname(parts);
                newrec.setDSSFilename(getDSSOutputFile());
                outputTSData.getTSRecords().addElement(newrec);

            }

        }

        printMessage("");

        return outputTSData;
    }

    /**
     * determine if this is likely a rts formatted fpart
     * @return true if appears to be in rts form. 
     */
	public static boolean isRtsFPart(String part)
	{
		// Matches any text with at least two colons; the trailing [0-9]* can match nothing, so
		// "a:b:" passes and "a:b" does not.
		if(_pattern == null)
			_pattern = Pattern.compile(".*:.*:.*[0-9]*");
		Matcher m = _pattern.matcher(part);
		return m.find();
	}
	
	/**
	 * Returns the first non-null fixPathPart result among DynamicLinkage entries, skipping other
	 * element types; it returns null when none applies or the list is empty.
	 */
	private String fixupFpart(String fpart, List linkages)
	{
		for(int i =0; i < linkages.size(); i++)
		{
			Object o = linkages.get(i);
			if(o instanceof DynamicLinkage)
			{
				DynamicLinkage dl = (DynamicLinkage)o;
				String newFpart = dl.fixPathPart(fpart);
				if(newFpart != null)
				{
					return newFpart;
				}
			}
		}
		return null;
	}

	public boolean equals(Object that){
		// The type check comes first, so equals(null) returns false.
		if(!(that instanceof ResSimPluginRun))
			return false;
		ResSimPluginRun thatRun = (ResSimPluginRun)that;
		if(thatRun == this)
			return true;
		// Runs with equal identifiers are equal whatever else differs, which matches hashCode so
		// hashed collections stay consistent.
		return thatRun.getIdentifier().equals(getIdentifier());
	}

	public int hashCode(){
		return getIdentifier().hashCode();
	}


}
