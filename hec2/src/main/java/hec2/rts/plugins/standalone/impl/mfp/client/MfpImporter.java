/*
 * Imports an old-format RTS workspace into the current project. readConfiguration scans the
 * workspace file for ManagerProxyBegin blocks, and each block names a class and a path relative to
 * the old workspace root. readManagerProxyInfo parses the referenced file and saves the result
 * into the new project. Alternative files fill an MfpAlternative through loadMfpAlternative and
 * the zone readers, and QpfManager files fill a TransformationSetManager through the set, pattern
 * and distribution readers. Every reader shares one BufferedReader of "type=param" lines, so each
 * nested reader must stop exactly on its own closing token or its caller loses its place.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.HecFile;

import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.ZonePrecipSpecifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import rma.util.RMAIO;

/**
 * Convenience functions to read old format configuration file.
 * Used when importing old format RTS projects.
 */
public class MfpImporter 
{
	/**
	 * Plugin used to create and register imported alternatives, to supply the plugin directory,
	 * and to map precip file names to met model names.
	 */
	private MfpPlugin _mfp;
	
	protected MfpImporter(MfpPlugin mfp)
	{
		_mfp = mfp;
	}
	
	
	protected void readConfiguration(HecFile file)
	{
		
		// A null or unreadable file is ignored silently, with nothing imported.
		if (file == null) return;

		if (!file.canRead() ) return;
		
		String filePath = file.getPath();
		String workspacePath = filePath;
		
		// Backslashes are turned into slashes so the "/mfp/" search also matches Windows paths;
		// the root is everything before the first "/mfp/", e.g. "C:\ws\mfp\a.conf" becomes
		// "C:/ws".
		workspacePath = RMAIO.replace(workspacePath, "\\", "/");
		int index = workspacePath.indexOf("/mfp/");
		workspacePath = workspacePath.substring(0, index);
		
		BufferedReader input = file.getBufferedReader();
		
		try
		{
			String line = input.readLine();

			while( line != null)
			{
				line = line.trim();
				System.out.println(line);
				
				if(line.indexOf("ManagerProxyBegin") > -1)
				{
					// The proxy reader consumes every line through ManagerProxyEnd, so the
					// readLine at the bottom of this loop resumes after the block.
					readManagerProxyInfo(input, workspacePath);
				}
				else
				{
					// Other top-level keys are recognised but carry nothing into the project.
					String type = RMAIO.getType(line, "=");
					if(type.compareTo("WorkspaceName") == 0)
					{
					}
					else if(type.compareTo("WorkspaceDescription") == 0)
					{
					}
					else if(type.compareTo("Extents") == 0)
					{
					}
					else if(type.compareTo("ModifiedTime") == 0)
					{
					}
					
				}

				line = input.readLine();
			}

		}
		catch(Exception e)
		{
			// Any exception, including an IOException from a proxy block, ends the whole import
			// here; alternatives already added before the failure stay added.
			System.out.println("Error reading in configuration file  "  + e );
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(input != null) input.close();
			}
			catch(IOException ex)
			{
			}
		}
	}

	
	
	

	/**
	 * Read Manager Proxy info table and load mfp alternative and transformation sets to the current project.
	 */
	private void readManagerProxyInfo(BufferedReader input, String oldWorkspacePath) throws IOException
	{

		String name = null;
		String description = null;
		String path = null;
		String classString = null;
		
		String line = input.readLine();
		// If the file ends before ManagerProxyEnd, line becomes null and the resulting exception
		// is caught and logged by readConfiguration.
		while( line.indexOf("ManagerProxyEnd") < 0 )
		{
			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");

			if(type.compareTo("Name") == 0)
			{
				name = param;
			}
			else if(type.compareTo("Path") == 0)
			{
				path = param;
			}
			else if(type.compareTo("Description") == 0)
			{
				if(description == null)
				{
					description = param;
				}
				else
				{
					// Repeated Description lines are joined with newlines, e.g. "a" then "b" gives
					// "a\nb".
					description = description.concat("\n").concat(param);
				}
			}
			else if(type.compareTo("Class") == 0)
			{
				classString = param;
			}
			else if(type.compareTo("ModifiedTime") == 0)
			{
			}
			else if(type.equals("Index"))
			{
			}

			

			line = input.readLine();
		}

		//set mfp alternative info
		if(classString != null)
		{
			// Classes are matched by suffix, so the package prefix in the old file does not
			// matter.
			if(classString.endsWith("MfpAlternative"))
			{			
				MfpAlternative mfpAlt = _mfp.newAlternative(name);
				
				// The proxy path is relative to the old workspace root derived in
				// readConfiguration.
				String fileName = oldWorkspacePath + "/" + path;
				RmaFile file = new RmaFile(fileName);
				
				// The _name field, if present, overwrites the name given to newAlternative, so the
				// check below tests the loaded name.
				loadMfpAlternative(mfpAlt, file);

				boolean addAlternative = true;
				if( mfpAlt.getName().length() > 2 )
				{
					// For example "C:temp" is not added, while "CXtemp" is; names of two
					// characters or fewer are always added.
					if(Pattern.matches("[a-zA-Z0-9]:", mfpAlt.getName().substring(0, 2)) )  //names starting with a drive-like prefix are not added
					{
						addAlternative = false;
					}
				}
				if ( addAlternative )
				{
					Project project = Project.getCurrentProject();
					mfpAlt.setProject(project);
					String dir = project.getProjectDirectory();
					// The same relative path is re-rooted in the current project directory, so the
					// new file mirrors the old layout; the file is set and saved before the
					// alternative is registered.
					fileName = dir + "/" + path;
					file = new RmaFile(fileName);

					mfpAlt.setFile( file );
					mfpAlt.saveData();

					_mfp.addAlternative(mfpAlt);
				}

			}
			else if(classString.endsWith("QpfManager"))
			{
				TransformationSetManager qpfMgr = new TransformationSetManager();

				String fileName = oldWorkspacePath + "/" + path;
				RmaFile file = new RmaFile(fileName);
				loadQpfDistributions(qpfMgr, file);
				
				// The imported transformation sets are always written to the fixed transformation
				// file in the plugin directory.
				fileName = _mfp.getDirectory() + "/" + TransformationSetManager.TRANSFORMATION_FILE_NAME;
				file = new RmaFile(fileName);
				qpfMgr.setFile(file);
				qpfMgr.saveData();
			}
		}

	}
	


	/**
	 * Read alternative configuration info into mfpAlternative object.
	 * @param mfpAlt
	 * @param file
	 * @throws IOException
	 */
	private void loadMfpAlternative(MfpAlternative mfpAlt, RmaFile file) throws IOException
	{
		// Defaults used when the file has no _timeInterval or _timeIncrement field; both are
		// applied together after the loop.
		int timeInterval = 1;
		int timeIncrement = 2;
		String qpfGridPathname = "";
		String qpfGridFileName = "";
		BufferedReader input = file.getBufferedReader();
		try
		{
		String line = input.readLine();

		while( line != null )
		{
			line = line.trim();

			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");

			// Each FLD line names a field and the next line holds its typed value; each branch
			// reads that value line itself, so the readLine at the loop end moves past it.
			if(type.equals("FLD"))
			{
				if(param.equals("_name"))
				{
					line = input.readLine();
					mfpAlt.setName( getString(line) );
				}
				else if(param.equals("_description"))
				{
					line = input.readLine();
					mfpAlt.setDescription( getString(line) );
				}
				else if(param.equals("_basinModelName"))
				{
					line = input.readLine(); 
					mfpAlt.setBasinModelName( getString(line) ); 
				}
				else if(param.equals("_precipZoneConfigName"))
				{
					line = input.readLine(); 
					mfpAlt.setPrecipZoneConfigName(getString(line)); 
				}
				else if(param.equals("_precipFileName"))
				{
					line = input.readLine();
					String metModelName = mfpAlt.getMetModelName();
					if(metModelName == null || metModelName.length() == 0)	//if _metModelName has already been read, don't overwrite it
					{
						String fileName = getString(line);
						// The plugin derives the met model name from the stored precip file name.
						String name = _mfp.getMetModelNameFromFile(fileName);
						mfpAlt.setMetModelName(name);
					}
				}
				else if(param.equals("_metModelName"))
				{
					line = input.readLine();
					mfpAlt.setMetModelName( getString(line));
				}
				else if(param.equals("_timeInterval"))
				{
					line = input.readLine(); 
					// getInt yields Integer.MIN_VALUE when the value line is not typed "I".
					timeInterval = getInt(line); 
				}
				else if(param.equals("_timeIncrement"))
				{
					line = input.readLine(); 
					timeIncrement = getInt(line); 
				}
				else if(param.equals("_timeRelative"))
				{
					line = input.readLine(); 
					mfpAlt.setIsRelativeTime( getBoolean(line));
				}
				else if(param.equals("_startTime"))
				{
					line = input.readLine();
					mfpAlt.setStartTime( getHecTime(line) );
				}
				else if(param.equals("_qpfMultFactor"))
				{
					line = input.readLine(); 
					mfpAlt.setQpfMultFactor( getDouble(line)); 
				}
				else if(param.equals("_gridQpfPathname"))
				{
					line = input.readLine(); 
					qpfGridPathname = getString(line); 
				}
				else if(param.equals("_gridQpfFilename"))
				{
					line = input.readLine(); 
					qpfGridFileName = getString(line); 
				}
				else if(param.equals("_qpfSetId"))
				{
					line = input.readLine(); 
					mfpAlt.setQpfDistributionSetId( getInt(line)); 
				}
				else if(param.equals("_type"))
				{
					line = input.readLine();
					int intPrecipType = getInt(line);
					ForecastPrecipType precipType;
					// Codes other than 1 and 2, including 0, fall back to MANUAL_ENTRY.
					switch(intPrecipType)
					{
					case 1:		//POINT_QPF
						precipType = ForecastPrecipType.POINT_QPF;
						break;
					case 2:		//GRID_QPF
						precipType = ForecastPrecipType.GRID_QPF;
						break;
					case 0:
					default:	//MANUAL_ENTRY
						precipType = ForecastPrecipType.MANUAL_ENTRY;
					}
					mfpAlt.setForecastPrecipType( precipType );
				}
				else if(param.equals("_zonePrecipList"))
				{
					// The zone list reader consumes its whole table block, closing brace included.
					loadZonePrecip(mfpAlt, input);
				}
				else if(param.equals("_precipZoneConfig"))
				{
					line = input.readLine();
					type = RMAIO.getType(line, "=");
					param = RMAIO.getParam(line, "=");
					// Only a ZoneConfig object is parsed; any other object's lines fall through to
					// this loop, which only reacts to FLD names it knows.
					if(type.equals("{") && param.equals("wcds.hfp.shared.ZoneConfig"))
					{
						loadZoneConfig(mfpAlt, input);
					}
				}

			}
			
			line = input.readLine();
		}
		
		}
		finally
		{
			input.close();
		}
		// Applied after the loop so the order of the two fields in the file does not matter.
		mfpAlt.setTimeInterval(timeInterval, timeIncrement);
		
		// The grid identifier is set only when both the pathname and the file name were read and
		// non-empty.
		if(qpfGridPathname.length() > 0 && qpfGridFileName.length() > 0)
		{
			DSSIdentifier dssId = new DSSIdentifier();
			dssId.setDSSPath(qpfGridPathname);
			dssId.setFileName(qpfGridFileName);
			mfpAlt.setForecastPrecipGridDSSIdentifier(dssId);
		}
		// When the alternative returns a distribution set, its name is copied as the precip
		// transformation name.
		if(mfpAlt.getQpfDistributionSet() != null)
		{
			mfpAlt.setPrecipTransformationName( mfpAlt.getQpfDistributionSet().getName() );
		}
		
	}

	
	

	/**
	 * Read list of zone precip maps into zone precip specifier map.
	 * Sets values on existing zone precip specifier objects or creates new one.
	 * @param mfpAlt
	 * @param input
	 * @throws IOException 
	 */
	private void loadZonePrecip(MfpAlternative mfpAlt, BufferedReader input) throws IOException
	{
		Map<String, ZonePrecipSpecifier> precipTable = null;

		//Open wcds.SortedTable
		String line = input.readLine();
		String type = RMAIO.getType(line, "=");
		String param = RMAIO.getParam(line, "=");

		// The table must open with a wcds.SortedTable object; otherwise only that one line is
		// consumed and nothing is loaded.
		if(type.equals("{") && param.equals("wcds.SortedTable"))
		{
			precipTable = new HashMap<String, ZonePrecipSpecifier>();

			do
			{
				// Each MAP entry is consumed through its own closing brace by loadPrecipTable, so
				// the "}" that ends this loop is the table's.
				line = input.readLine();
				type = RMAIO.getType(line, "=");
				param = RMAIO.getParam(line, "=");
				if(type.equals("ID"))
				{
					//Skip Index
				}
				else if(type.equals("{MAP"))
				{
					loadPrecipTable(precipTable, mfpAlt, input);
				}
				
			} while(!type.equals("}"));
		}
	}
	
	
	/**
	 * Read precip table.  
	 * @param precipTable
	 * @param mfpAlt
	 * @param input
	 * @throws IOException 
	 */
	private void loadPrecipTable(
			Map<String, ZonePrecipSpecifier> precipTable,
			MfpAlternative mfpAlt,
			BufferedReader input) throws IOException
	{
		ZonePrecipSpecifier zps;
		String key = "";
		String line;
		String type;
		String param;
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			param = RMAIO.getParam(line, "=");
			if(type.equals("STR"))
			{
				// The STR key comes before its specifier; if none was read the key stays "".
				key = getString(line);
			}
			else if(type.equals("{") && param.equals("wcds.mfp.model.ZonePrecipSpecifier"))
			{
				zps = loadZonePrecipSpecifier(mfpAlt, input);

				// A later entry with the same key replaces the earlier one.
				precipTable.put(key, zps);
			}

		} while(!type.equals("}"));

	}


	/**
	 * Load zone precip specifier.
	 * @param mfpAlt
	 * @param input
	 * @return
	 * @throws IOException 
	 */
	private ZonePrecipSpecifier loadZonePrecipSpecifier(
			MfpAlternative mfpAlt,
			BufferedReader input) throws IOException
	{	
		// Starts as a fresh specifier, but once _zoneName is read it is replaced by the
		// alternative's own specifier for that zone, so only fields after _zoneName land on the
		// returned object.
		ZonePrecipSpecifier zps = new ZonePrecipSpecifier(mfpAlt);
		
		DSSIdentifier dssId = null;
		String pathname = "";
		String fileName = "";
		
		String line;
		String type;
		String param;
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			
			if( type.equals("ID"))
			{
				// In a do-while, continue jumps to the condition; "ID" is not "}", so reading goes
				// on.
				continue;
			}
			else if(type.equals("FLD"))
			{
				param = RMAIO.getParam(line, "=");
				
				if(param.equals("_zoneName"))
				{
					line = input.readLine();
					String zoneName = getString(line);
					zps = mfpAlt.getZonePrecip(zoneName);
				}
				else if(param.equals("_adjustmentFactor"))
				{
					line = input.readLine();
					zps.setAdjustmentFactor( getDouble(line));
				}
				else if(param.equals("_precip"))
				{
					// The array reader consumes lines through the field's closing brace.
					double[] precip = getDoubleArray(input);
					zps.setPrecip(precip);
				}
				else if(param.equals("_qpfPrecipList"))
				{
					//skip the qpf precip list
					do
					{
						// Lines are skipped up to the first "}" line.
						line = input.readLine();
						type = RMAIO.getType(line, "=");
					} while(!type.equals("}"));
				}
				else if(param.equals("_qpfUnits"))
				{
					// The value line is read only to step past it.
					line = input.readLine(); 
					//TODO get qpfUnits, if necessary
				}
				else if(param.equals("_unitsConversionFactor"))
				{
					line = input.readLine(); 
					//TODO get unitsConversionFactor, if necessary
				}
				else if(param.equals("_dssPathname"))
				{
					line = input.readLine(); 
					pathname = getString(line); 
				}
				else if(param.equals("_dssFilename"))
				{
					line = input.readLine(); 
					fileName = getString(line); 
				}
			}
			
		} while(!type.equals("}"));
		
		// A DSS identifier is always attached, even when both pathname and file name stayed empty.
		dssId = new DSSIdentifier();
		dssId.setDSSPath(pathname);
		dssId.setFileName(fileName);
		zps.setDSSIdentifier(dssId);

		return zps;
	}
	
	

	/**
	 * Load zone configuration (sub-basins) for precip zone config and basin model.
	 * @param mfpAlt
	 * @param input
	 * @throws IOException 
	 */
	private void loadZoneConfig(MfpAlternative mfpAlt, BufferedReader input) throws IOException
	{
		String line;
		String type;
		String param;		
		String name;
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			
			if(type.equals("FLD"))
			{
				param = RMAIO.getParam(line, "=");
				
				if( param.equals("zoneClass"))
				{
					line = input.readLine();
					//TODO get zone class, if necessary
				}
				else if( param.equals("label"))
				{
					line = input.readLine();
					name = getString(line);
					
					// label is precip zone config name, unless already set
					if(mfpAlt.getPrecipZoneConfigName().length() == 0)
					{
						mfpAlt.setPrecipZoneConfigName(name);
					}
				}
				else if( param.equals("description"))
				{
					line = input.readLine();
					//TODO get description, if necessary
				}
				else if( param.equals("basinModelName"))
				{
					line = input.readLine();
					name = getString(line);
					if(mfpAlt.getBasinModelName().length() == 0)
					{
						mfpAlt.setBasinModelName(name);
					}
				}
			}
			else if(type.equals("{"))
			{
				//skip other
				skipToMatchingEnd(input);
			}
			else if(type.equals("ID"))
			{
				
			}
			
		} while(!type.equals("}"));		
	}
	

	/**
	 * Skip section to matching }
	 * @param input
	 * @throws IOException 
	 */
	private void skipToMatchingEnd(BufferedReader input) throws IOException
	{
		String line;
		String type;
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			
			// Recursion tracks nesting depth, e.g. "{", "{", "}", "}" consumes both levels before
			// returning.
			if(type.equals("{"))
			{
				skipToMatchingEnd(input);
			}
		} while(!type.equals("}"));
	}
	

	/**
	 * Load qpf transformations into qpfManager object
	 * @param qpfMgr
	 * @param file
	 * @throws IOException 
	 */
	private void loadQpfDistributions(TransformationSetManager qpfMgr, RmaFile file) throws IOException
	{
		BufferedReader input = file.getBufferedReader();
		try
		{
		String line;
		// Reads to end of file, since the manager file holds a single object.
		while( (line = input.readLine()) != null )
		{
			line = line.trim();

			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");

			if(type.equals("ID"))
			{
				//Skip Index
				continue;
			}

			if(type.equals("FLD"))
			{
				if(param.equals("_name"))
				{
					line = input.readLine();
					qpfMgr.setName( getString(line) );
				}
				else if(param.equals("_description"))
				{
					line = input.readLine();
					qpfMgr.setDescription( getString(line) );
				}
				else if(param.equals("_index"))
				{
					// Index and modified time values are read only to step past them.
					line = input.readLine();
				}
				else if(param.equals("_lastModifiedTime"))
				{
					line = input.readLine();
				}
				else if(param.equals("_qpfSetList"))
				{
					loadQpfSetList(qpfMgr, input);
				}
			}
		}
		}
		finally
		{
			input.close();
		}
	}
	
	

	/**
	 * Load QpfDistributionSet list.
	 *  
	 * 	_qpfSetList = { java.util.Vector
	 *		{COLLECT wcds.mfp.model.QpfDistributionSet[0]
	 *		3
	 *		{ wcds.mfp.model.QpfDistributionSet
	 *			_name = STR:Path
	 *			_description = STR:User entered transformation
	 *			_index = I:1
	 *			_1hrPatternList = {...}
	 *			_6hrPatternList = {...}
	 *			_24hrPatternList {...}
	 *		}
	 *		{ wcds.mfp.model.QpfDistributionSet[0]
	 *			...
	 *		}
	 *      { }
	 *		}
	 *	}
	 * @param qpfMgr
	 * @param input
	 * @throws IOException 
	 */
	private void loadQpfSetList(TransformationSetManager qpfMgr, BufferedReader input) throws IOException
	{
		//List of QpfDistributionSets
		String line = input.readLine();
		String type = RMAIO.getType(line, "=");
		// Only the java.util.Vector form is parsed; otherwise just the one line is consumed and
		// nothing is added.
		if(type.equals("{"))
		{
			String param = RMAIO.getParam(line, "=");
			if(param.equals("java.util.Vector"))
			{
				while( (line = input.readLine()) != null)
				{
					type = RMAIO.getType(line, "=");
					
					// A "}" at this level closes the vector and ends the list.
					if(type.equals("}"))
					{
						//done
						return;
					}
					else if(type.equals("ID"))
					{
						//skip
						continue;
					}
					else if(type.equals("{COLLECT"))
					{
						do
						{
							// Reads until "}COLLECT"; the count line, empty "{ }" entries and
							// objects whose class text is not exactly
							// wcds.mfp.model.QpfDistributionSet are passed over.
							line = input.readLine();
							type = RMAIO.getType(line, "=");
							param = RMAIO.getParam(line, "=");
							if(type.equals("{") &&
									param.equals("wcds.mfp.model.QpfDistributionSet"))
							{
								ForecastTransformationSet qpfSet = new ForecastTransformationSet();
								// The set reader consumes through the set's closing brace, so the
								// next line read here is the following entry.
								loadDistributionSet(qpfSet, input);
								
								qpfMgr.addQpfSet(qpfSet);	
							}
							
						} while(!type.equals("}COLLECT"));
					}
				}
			}
		}
	}
	
	/**
	 * Load QpfDistributionSet.
	 * 
	 *		{ wcds.mfp.model.QpfDistributionSet
	 *			_name = STR:Path
	 *			_description = STR:User entered transformation
	 *			_index = I:1
	 *			_1hrPatternList = {...}
	 *			_6hrPatternList = {...}
	 *			_24hrPatternList {...}
	 *		}
	 * @param qpfSet
	 * @param input
	 * @throws IOException 
	 */
	private void loadDistributionSet(ForecastTransformationSet qpfSet, BufferedReader input) throws IOException
	{
		String line;
		String type;
		String param;

		do
		{
			line = input.readLine();
			// End of file stops the set early instead of scanning on.
			if(line == null)
			{
				break;
			}
			type = RMAIO.getType(line, "=");

			if(type.equals("FLD"))
			{
				param = RMAIO.getParam(line, "=");
				if(param.equals("_name"))
				{
					line = input.readLine();
					qpfSet.setName( getString(line) );
				}
				else if(param.equals("_description"))
				{
					line = input.readLine();
					qpfSet.setDescription( getString(line) );
				}
				else if(param.equals("_index"))
				{
					line = input.readLine();
					qpfSet.setIndex( getInt(line) );
				}
				else if(param.equals("_1hrPatternList"))
				{
					
					// Each pattern list gets its own new vector, so the three durations never
					// share a list.
					Vector<TransformationPattern> distribution = new Vector<TransformationPattern>();
					loadQpfPatternList(distribution, input);
					qpfSet.set1hourPattern(distribution);
				}
				else if(param.equals("_6hrPatternList"))
				{
					Vector<TransformationPattern> distribution = new Vector<TransformationPattern>();
					loadQpfPatternList(distribution, input);
					qpfSet.set6hourPattern(distribution);
				}
				else if(param.equals("_24hrPatternList"))
				{
					Vector<TransformationPattern> distribution = new Vector<TransformationPattern>();
					loadQpfPatternList(distribution, input);
					qpfSet.set24hourPattern(distribution);
				}
				else if(param.equals("_timeIntervalMinutes"))
				{
					//TODO get timeIntervalMinutes, if necessary
					line = input.readLine();
				}
			}
			else if(type.equals("ID"))
			{
				
			}
			
		} while(!type.equals("}"));		

	}
	
	

	/**
	 * load qpf distribution pattern list.
	 * _1hrPatterList = {COLLECT wcds.mfp.model.QpfDistribution[0] { } }
	 * _1hrPatterList = {COLLECT wcds.mfp.model.QpfDistribution{ } }
	 * @param patternList
	 * @param input
	 * @throws IOException 
	 */
	private void loadQpfPatternList(List<TransformationPattern> patternList, BufferedReader input) throws IOException
	{
		String line;
		String type = "";
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			
			//Array of patterns
			if(type.equals("{COLLECT"))
			{
				// Patterns sit inside a COLLECT block whose "}COLLECT" ends this inner loop; the
				// outer loop then reads on to the field's closing "}".
				do
				{
					line = input.readLine();
					type = RMAIO.getType(line, "=");
					String param = RMAIO.getParam(line, "=");
					if(type.equals("{") &&
							param.equals("wcds.mfp.model.QpfDistribution"))
					{
						TransformationPattern pattern = new TransformationPattern();
						loadDistribution(pattern, input);
						patternList.add(pattern);	
					}
					else if(type.equals("ID"))
					{
						//Skip
						continue;
					}
					
				} while(!type.equals("}COLLECT"));
			}
			else if(type.equals("ID"))
			{
				//Skip ID
				continue;
			}

		} while(!type.equals("}"));
	}
	

	/**
	 * Load qpf Distribution into qpfDistribution object.
	 * { wcds.mfp.model.QpfDistribution
     *  [_disaggregation = { []
     *		D:-3.4028234663852886E38,..
     *		}
     *     _timeIntervalMinutes = I:-2147483648
     *     _relativeTime = I:0
     *     _duration = I:72
     *     _name = STR:1356383940000
     *     _numValues = I:2
     *} wcds.mfp.model.QpfDistribution
	 * @param distribution
	 * @param input
	 * @throws IOException 
	 */
	private void loadDistribution(TransformationPattern distribution, BufferedReader input) throws IOException
	{
		String line;
		String type = "";
		// Starts empty so the pattern keeps its existing values unless a non-empty _disaggregation
		// array is read.
		double[] disaggregation = new double[0];
		
		do
		{
			line = input.readLine();
			type = RMAIO.getType(line, "=");
			
			if(type.equals("FLD"))
			{
				String param = RMAIO.getParam(line, "=");
				if(param.equals("_disaggregation"))
				{				
					disaggregation = getDoubleArray(input);
				}
				else if(param.equals("_relativeTime"))
				{				
					line = input.readLine();
					distribution.setRelativeTime( getInt(line));
				}
				else if(param.equals("_duration"))
				{				
					line = input.readLine();
					distribution.setDurationHr( getInt(line));
				}
				else if(param.equals("_timeIntervalMinutes"))
				{				
					line = input.readLine();
					distribution.setTimeIntervalMinutes( getInt(line));
				}
				else if(param.equals("_numValues"))
				{				
					//TODO get numValues, if necessary
					line = input.readLine(); //skip value
				}
				else if(param.equals("_name"))
				{				
					line = input.readLine();
					distribution.setName( getString(line)); //name is really time
				}
			}
			else if(type.equals("ID"))
			{	
				continue;
			}
			
		} while(!type.equals("}"));

		if(disaggregation.length > 0)
		{
			distribution.setPatternValues(disaggregation);
		}
		
	}
	
	
	/**
	 * Get value from rts file string.
	 * @param line
	 * @return
	 */
	private String getString(String line)
	{
		String type = RMAIO.getType(line, "=");
		String param = RMAIO.getParam(line, "=");
		
		// A value line whose type is not STR yields "".
		if(type.equals("STR"))
       	{
			return param;
       	}
		else
		{
			return "";
		}
	}
	

	/**
	 * Get boolean param value from rts file string
	 * @param line
	 * @return
	 */
	private boolean getBoolean(String line)
	{
		String type = RMAIO.getType(line, "=");
		String param = RMAIO.getParam(line, "=");
		
		if(type.equals("Z"))
       	{
			// Only a Z-typed line can be true, and then only when the text is "true" in any case.
			return Boolean.parseBoolean(param);
       	}
		else
		{
			return false;
		}
	}
	

	/**
	 * Return integer param value from rts file string
	 * @param line
	 * @return
	 */
	private int getInt(String line)
	{
		String type = RMAIO.getType(line, "=");
		String param = RMAIO.getParam(line, "=");
		
		if(type.equals("I"))
       	{
			return Integer.parseInt(param);
       	}
		else
		{
			// Sentinel for a value line whose type is not "I".
			return Integer.MIN_VALUE;
		}
	}
	
	
	/**
	 * Return double param value from rts file string
	 * @param line
	 * @return
	 */
	private double getDouble(String line)
	{
		String type = RMAIO.getType(line, "=");
		String param = RMAIO.getParam(line, "=");
		
		if(type.equals("D"))
       	{
			return Double.parseDouble(param);
       	}
		else
		{
			// Sentinel for a value line whose type is not "D".
			return -Float.MAX_VALUE;
		}
	}
	
	/**
	 * Read array of double values in RTS file.
	 * @param input
	 * @return array of values
	 * @throws IOException 
	 */
	private double[] getDoubleArray(BufferedReader input) throws IOException
	{
		// Returned unchanged, i.e. empty, if "}" arrives before any "{[" header.
		double[] array = new double[0];

		String line;
		
		while( (line = input.readLine()) != null)
		{
			String type = RMAIO.getType(line, "=");
			if(type.equals("ID"))
			{
				continue;  //id may not be at start
			}
			else if(type.equals("{["))
			{
				String param = RMAIO.getParam(line, "=");
				// The "{[" header's param is the element count used to size the array.
				int len = RMAIO.parseInt(param);
				
				if(len == Integer.MIN_VALUE) 
				{
					continue;
				}

				array = new double[len];
				readArrayElements(array, input);
			}
			else if(type.equals("}"))
			{
				// The "}" after the array closes the field and ends the read.
				break;
			}
		}

		return array;
	}
	
	/**
	 * Read and unpack array elements .  Stop when array close tag }] is reached.
	 * @param obj
	 * @param input
	 * @throws IOException
	 */
	private void readArrayElements(Object obj, BufferedReader input) throws IOException
	{
		int startIdx = 0;
		int endIdx = 0;
		// Index into the target array; it keeps counting across lines, so values wrap onto one
		// continuous sequence.
		int icnt = 0;
		String line;

		while( (line = input.readLine()) != null)
		{
			endIdx = 0;
			startIdx = 0;
			String type = RMAIO.getType(line, "=");

			// "}]" closes the array block.
			if(type.equals("}]"))
			{
				return;
			}

			String param = RMAIO.getParam(line, "=");

			// Each token is the text before a comma, e.g. "D=1.0,2.5," stores 1.0 and 2.5 at the
			// next two indices; text after the last comma is not stored.
			while((endIdx = param.indexOf(',', startIdx)) > -1)
			{
				String token = param.substring(startIdx, endIdx);
				if(token == null) break;

				Object elem = getArrayElement(type, token);
				if(obj != null)
				{
					try
					{
						// Array.set unboxes the wrapper into the primitive array; an index past
						// the array length or a null element throws, and the error is only logged.
						Array.set(obj, icnt, elem);
					}
					catch(Exception e)
					{
						System.out.println("readArrayElements() error " + e.toString());
					}
				}

				icnt++;
				startIdx = endIdx + 1;
			}

		}
	}
	
	/**
	 * Returns One array element.
	 * @param primType
	 * @param value
	 * @return
	 */
	private Object getArrayElement(String primType, String value)
	{

		try
		{
			// The first character of the line type picks the wrapper, using the JVM primitive
			// codes B, S, I, J, F, D, Z, C.
			char type = primType.charAt(0);
			switch(type)
			{
				case 'B': 
					return new Byte(value);
				case 'S':
					return new Short(value);
				case 'I':
					return new Integer(value);
				case 'J':
					return new Long(value);
				case 'F':
					return new Float(value);
				case 'D':
					return new Double(value);
				case 'Z':
					return Boolean.valueOf(value);
				case 'C':
					return new Character(value.charAt(0));

				default:
					System.out.println("getArrayElement: unknown type " + primType + " value " + value);
					return null;
			}
		}
		catch(NumberFormatException e)
		{
			// When the constructor rejects the text, the spellings "-Infinity", "Infinity" and
			// "NaN" are mapped for F and D; anything else returns null.
			switch(primType.charAt(0))
			{
				case 'F':
					if(value.equals("-Infinity"))
					{
						return new Float(Float.NEGATIVE_INFINITY);
					}
					if(value.equals("Infinity"))
					{
						return new Float(Float.POSITIVE_INFINITY);
					}
					if(value.equals("NaN"))
					{
						return new Float(Float.NaN);
					}
					break;
				case 'D':
					if(value.equals("-Infinity"))
					{
						return new Double(Double.NEGATIVE_INFINITY);
					}
					if(value.equals("Infinity"))
					{
						return new Double(Double.POSITIVE_INFINITY);
					}
					if(value.equals("NaN"))
					{
						return new Double(Double.NaN);
					}
					break;
			}
		}
		catch(Exception e)
		{
			// Other failures, such as a C value with no characters, are logged and give null.
			System.out.println("getArrayElement: error creating object for type " + primType + " value " + value);
			System.out.println("\terror " + e);
		}

		return null;
	}
	
	
	
    /**
     * Get HecTime param value from rts file string
     * @param line
     * @return
     */
    private HecTime getHecTime(String line)
    {
       	String type = RMAIO.getType(line, "=");
       	String param = RMAIO.getParam(line, "=");
            
       	if(type.equals("hec.heclib.util.HecTime") )
       	{
       		// The param holds "value,granularity", e.g. "5000,60" gives new HecTime(5000, 60).
       		int idx = param.indexOf(",");
       		int value = Integer.parseInt( param.substring( 0,idx) );
       		int granularity = Integer.parseInt( param.substring( idx + 1) );
       		HecTime time = new HecTime(value,granularity);
       		return time;
       	}
       	else return new HecTime();   
    }
	
	
	

	/**
	 * Container for table info 
	 *
	 */
	private static class TableDataInfo
	{
		private String name = "";
		private String description = "";
		private String type = "";
	}
}
