package hec2.rts.plugins.java.impl.rss.synch;

import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import rma.util.RMAIO;

class RssSystemTask extends SimpleFileSynchTask {
	public static final String SYSTEM__PATH = "System Path";
	public static final String NETWORK_ID = "NetworkID";
	String raltFilename;
	
	public RssSystemTask(String raltFilename, ExecutorService _es, FileOpener _fo) {
		super(raltFilename, _es, _fo);
		this.raltFilename=raltFilename;
	}

	/**
	 * Fills only keys already present in the map, matching them exactly with no trimming. A line
	 * is split at its first '=', so values may contain '='. A key that appears again overwrites
	 * the earlier value. An I/O error is logged and leaves the remaining values as they were.
	 */
	private static void parseFileForKeys(String rAltFilename, Map<String,String> pairs) {
		RmaFile file = new RmaFile(rAltFilename);
		try (BufferedReader input = file.getBufferedReader()) {
			String line = input.readLine();
			Set<String> keySet = pairs.keySet();
			while(line != null){
				String[] parts = line.split("=", 2);
				if(parts !=null && parts.length>1){
					if(keySet.contains(parts[0])){
						pairs.put(parts[0], parts[1]);
					}
				}
				line = input.readLine();
			}
			
		} catch (IOException ex) {
			logger.log(Level.SEVERE, null, ex);
		}
		
	}

	/**
     * Attempts to parse the RssConf file to find the Path of a specific network.
     * This uses regular expressions to accomplish this.  The Path is the value of the
     * Path key in the RssSystem manager proxy block whose Index matches the given number.
     * 
     * @param confFile the rss.conf file to search
     * @param indexNum the index of the system to look for
     * @return the path of the system, or null if it was not found
     */
    public static String getSystemFromConf(String confFile, Integer indexNum) {
        String sysPath = null;
        // The conf is split into blocks at lines that begin with ManagerProxyBegin. A block
        // matches only if Path=, then Class=hec.rss.model.RssSystem, then Index=n appear in that
        // order. The required trailing whitespace keeps Index=1 from matching Index=12.
        String managerProxyRegex = "^ManagerProxyBegin\\s+";
        Pattern mpDelim = Pattern.compile(managerProxyRegex, Pattern.MULTILINE);
        
        String pathPart = "Path=([^\\r\\n]*)\\s+";
        String classPart = "Class=hec\\.rss\\.model\\.RssSystem\\s+";
        String indexPart = "Index=" + indexNum.toString() + "\\s+";
        String rssSystemRegex = "(.*)" + pathPart + "(.*)" + classPart + "(.*)" + indexPart + "(.*)";
        
        
        Pattern exactMatch = Pattern.compile(rssSystemRegex, Pattern.DOTALL);
        File input;
        input = new File(confFile);
        try (Scanner s = new Scanner(input)) {
            s.useDelimiter(mpDelim);

            while (s.hasNext()) {
                // hasNext(pattern) checks the whole next block. On a match the first matching
                // block's Path value is returned; otherwise the block is skipped.
                if(s.hasNext(exactMatch)){
                    MatchResult match = s.match();
                    int groupCount = match.groupCount();
                    if(groupCount >=3){
                        sysPath = match.group(2).trim();
                        return sysPath;
                    }
                }
                s.next();
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(RssSystemTask.class.getName()).log(Level.SEVERE, null, ex);
        }

        return sysPath;
    }


	/**
	 * A non-empty "System Path" in the ralt takes precedence. Otherwise "NetworkID" is looked up
	 * in rss.conf. Integer.parseInt throws when NetworkID is missing or not numeric.
	 */
	static String findSystem(String raltFilename, String confFile) {
		String systemPath = null;
		Map<String,String> pairs = new HashMap<String, String>();
		pairs.put(SYSTEM__PATH, null);
		pairs.put(NETWORK_ID, null);
		
		parseFileForKeys(raltFilename, pairs);
		if(pairs != null && !pairs.isEmpty()){
			systemPath = pairs.get(SYSTEM__PATH);
			if(systemPath == null || systemPath.isEmpty()){
				//we need to look up the path in the rss.conf
				
				systemPath = null;
				String networkIdString = pairs.get(NETWORK_ID);
				Integer systemId = Integer.parseInt(networkIdString);
				if(systemId != null){
					systemPath = getSystemFromConf(confFile, systemId);
				}
			}

		}
		
		// The found path is relative to the parent of the ralt's directory. Example:
		// ".../study/rss/a.ralt" with "rss/Lake" gives ".../study/rss/Lake".
		if(systemPath != null){
			//make systemPath full by prepending the parent of the alt's directory
			String directoryFromPath = RMAIO.getDirectoryFromPath(raltFilename);
			directoryFromPath = RMAIO.getDirectoryFromPath(directoryFromPath);
			systemPath = RMAIO.concatPath(directoryFromPath, systemPath);
		}
		
		return systemPath;
	}

}
