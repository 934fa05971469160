/*
 * Converts lists of DataLocation objects to and from XML elements, stores the known values of
 * scalar data locations in a file inside a given directory, and picks the best matching defined
 * location for a given one. Loading builds each location reflectively from the class named in its
 * "Class" attribute, and falls back to the base type when that class cannot be found or created.
 * Reads of the known scalar file go through a static cache keyed by the full file path, and every
 * write drops that path's entry so the next read reloads the file. getDefaultLocation tries DSS
 * pathname parts first, then the string form, then name containment, then edit distance.
 */
package hec2.plugin.util;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationComputeType;
import hec2.model.ScalarDataLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class DataLocationUtilities
{
	/**
	 * Name of the file holding the known scalar data locations
	 */
	private static final String KNOWN_SCALAR_FILE = "KnownScalarDataLocations.xml";
	/**
	 * Keyed by the concatenated file path. The map holds its keys weakly, so an entry can
	 * disappear once nothing else refers to its path string; the next read then reloads the file.
	 * Callers get the cached list instance itself, so changing a returned list changes the cache.
	 */
	private static Map<String,List<DataLocation>> knownScalarCache = new WeakHashMap<String, List<DataLocation>>();

	/**
	 * Only static members exist, so instances are never needed.
	 */
	private DataLocationUtilities()
	{
	}

	/**
	 * Saves all non-output data locations under a "DataLocations" child of the parent element.
	 *
	 * @param parent
	 * @param locations
	 */
	public static void saveDataLocations(Element parent, List<DataLocation> locations)
	{
		saveDataLocations(parent, locations, "DataLocations");
	}

	/**
	 * Saves output data locations under an "OutputDataLocations" child of the parent element.
	 *
	 * @param parent
	 * @param locations
	 */
	public static void saveOutputDataLocations(Element parent, List<DataLocation> locations)
	{
		saveDataLocations(parent, locations, "OutputDataLocations");
	}

	/**
	 * Each call appends a new container element, even when locations is empty, and every location
	 * writes itself into it through toXML. Calling this twice with the same name leaves two
	 * sibling containers, but loading reads only the first one that getChild returns.
	 */
	protected static void saveDataLocations(Element parent, List<DataLocation> locations,
		String containerName)
	{
		Element dataLocsE = new Element(containerName);
		parent.addContent(dataLocsE);
		for ( int i = 0; i < locations.size(); ++i )
		{
			locations.get(i).toXML(dataLocsE);
		}
	}

	/**
	 * Loads all non-output data locations from the "DataLocations" child of the parent element.
	 *
	 * @param parent    the element holding the data locations
	 * @param locations the list the loaded data locations are added to
	 * @param alt       the model alternative assigned to each loaded data location
	 */
	public static void loadDataLocations(Element parent, List<DataLocation> locations, ModelAlternative alt)
	{
		loadDataLocations(parent, locations, alt, "DataLocations");
	}

	/**
	 * Loads output data locations from the "OutputDataLocations" child of the parent element.
	 *
	 * @param parent    the element holding the data locations
	 * @param locations the list the loaded data locations are added to
	 * @param alt       the model alternative assigned to each loaded data location
	 */
	public static void loadOutputDataLocations(Element parent, List<DataLocation> locations, ModelAlternative alt)
	{
		loadDataLocations(parent, locations, alt, "OutputDataLocations");
	}

	/**
	 * Appends to the given list without clearing it. A missing container leaves the list
	 * unchanged. Only children named exactly "DataLocation" are read, and a location is added only
	 * when fromXML returns true. The alternative is assigned before the location is added.
	 */
	public static void loadDataLocations(Element parent, List<DataLocation> locations,
		ModelAlternative alt, String containerTag)
	{
		Element dataLocsE = parent.getChild(containerTag);
		if ( dataLocsE != null )
		{
			List<Element> childList = (List<Element>)(dataLocsE.getChildren());
			for ( int j = 0; j < childList.size(); j++ )
			{
				Element child = childList.get(j);
				if ( "DataLocation".equals(child.getName()) )
				{
					DataLocation dataLoc = createDataLocation(child);
					if ( dataLoc != null && dataLoc.fromXML(child))
					{
						dataLoc.setModelAlternative(alt);
						locations.add(dataLoc);
					}
				}
			}
		}
	}

	/**
	 * Returns null only for a null element. When the "Class" attribute is absent, the base
	 * DataLocation type is used, so older XML without the attribute still loads.
	 */
	public static DataLocation createDataLocation(Element xmlE)
	{
		if ( xmlE == null ) return null;
		String dataLocationClassStr = xmlE.getAttributeValue("Class");
		if ( dataLocationClassStr == null )
		{
			dataLocationClassStr = DataLocation.class.getName();
		}
		return newDataLocation(dataLocationClassStr);
	}

	/**
	 * Always returns a usable instance. A plain DataLocation comes back when the class is unknown,
	 * cannot be instantiated (newInstance needs an accessible no-argument constructor), or is not
	 * a DataLocation subtype. Each failure is only printed to standard output.
	 */
	private static DataLocation newDataLocation(String dataLocationClassStr )
	{
		Class dataLocationClass;
		try {
			dataLocationClass = Class.forName(dataLocationClassStr);
		} catch (ClassNotFoundException e ) {
			System.out.println("createDataLocation:failed to find class " + dataLocationClassStr + " Error:" + e );
			return new DataLocation();
		}

		try {

			Object o = dataLocationClass.newInstance();
			if ( o instanceof DataLocation )
			{
				DataLocation dataLocation = (DataLocation)o;
				return dataLocation;
			}
		} catch (InstantiationException e) {
			System.out.println("createDataLocation: error creating DataLocation " + dataLocationClassStr + " Error:" + e );
		} catch (IllegalAccessException e) {
			System.out.println("createDataLocation: error creating DataLocation " + dataLocationClassStr + " Error:" + e );
		}
		return new DataLocation();
	}

	/**
	 * Mirrors newDataLocation but requires a ScalarDataLocation subtype, with the base
	 * ScalarDataLocation as the fallback for every failure.
	 */
	private static ScalarDataLocation newScalarDataLocation(String dataLocationClassStr )
	{
		Class dataLocationClass;
		try {
			dataLocationClass = Class.forName(dataLocationClassStr);
		} catch (ClassNotFoundException e ) {
			System.out.println("createScalarDataLocation:failed to find class " + dataLocationClassStr + " Error:" + e );
			return new ScalarDataLocation();
		}

		try {

			Object o = dataLocationClass.newInstance();
			if ( o instanceof ScalarDataLocation )
			{
				ScalarDataLocation scalerDataLocation = (ScalarDataLocation)o;
				return scalerDataLocation;
			}
		} catch (InstantiationException e) {
			System.out.println("createScalarDataLocation: error creating ScalarDataLocation " + dataLocationClassStr + " Error:" + e );
		} catch (IllegalAccessException e) {
			System.out.println("createScalarDataLocation: error creating ScalarDataLocation " + dataLocationClassStr + " Error:" + e );
		}
		return new ScalarDataLocation();
	}

	/**
	 * Saves Known Scalar Values for a list of ScalarDataLocations
	 * @param dataLocations is the list of data locations to save (null returns false)
	 * @param filesDirectory is where the file should be saved.
	 * @return true if the save was successful
	 */
	public static boolean saveKnownScalarDataLocations(List<DataLocation> dataLocations, String filesDirectory)
	{
		if ( dataLocations == null ) return false;
		Iterator it = dataLocations.iterator();
		Element rootE = new Element("KnownScalarDataLocations");
		while ( it.hasNext() )
		{
			DataLocation dataLocation = (DataLocation)it.next();
			// Only ScalarDataLocations whose compute type is Known are written. If none qualify, a
			// file with an empty root element is still written and replaces any earlier one.
			if ( dataLocation instanceof ScalarDataLocation == false)continue;
			if ( dataLocation.getComputeType() != DataLocationComputeType.Known) continue;
			ScalarDataLocation scalarDataLocation = (ScalarDataLocation)dataLocation;
			Element dataLocationE = new Element("ScalarDataLocation");
			// Name, DssPath and Parameter are omitted when null. Value is always written through
			// String.valueOf, so 12.5 is stored as "12.5".
			String nameStr = dataLocation.getName();
			if ( nameStr != null )
			{
				dataLocationE.setAttribute("Name", nameStr);
			}
			dataLocationE.setAttribute("Class", dataLocation.getClass().getName());
			String dssPathStr = dataLocation.getDssPath();
			if ( dssPathStr != null )
			{
				dataLocationE.setAttribute("DssPath", dssPathStr);
			}
			String parameterStr = dataLocation.getParameter();
			if ( parameterStr != null )
			{
				dataLocationE.setAttribute("Parameter", parameterStr);
			}
			dataLocationE.setAttribute("Value", String.valueOf(scalarDataLocation.getValue()));
			rootE.addContent(dataLocationE);
		}
		return writeKnownScalarFile(rootE, filesDirectory);
	}

	private static boolean writeKnownScalarFile(Element rootE, String filesDirectory)
	{
		String filePath = RMAIO.concatPath(filesDirectory,KNOWN_SCALAR_FILE);
		RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
		Document doc  = new Document(rootE);
		boolean saved = XMLUtilities.saveDocument(doc, file);
		// The cache entry is dropped even if the save failed, so the next read goes back to the
		// file instead of returning stale values.
		knownScalarCache.remove(filePath);
		return saved;
	}

	/**
	 * Returns All known scalar values from the list of data locations.
	 * @param dataLocations
	 * @return list of DataLocations
	 */
	public static List<DataLocation> getKnownScalarDataLocations(List<DataLocation> dataLocations)
	{
		// Returns a new list and never null. A null input gives an empty list.
		List<DataLocation> scalarDataLocations = new ArrayList<>();
		if ( dataLocations == null ) return scalarDataLocations;
		for ( int i = 0; i < dataLocations.size(); ++i )
		{
			DataLocation dataLocation = dataLocations.get(i);
			if ( dataLocation.getComputeType() == DataLocationComputeType.Known && dataLocation instanceof ScalarDataLocation)
			{
				scalarDataLocations.add(dataLocation);
			}
		}
		return scalarDataLocations;
	}

	/**
	 * Double.NEGATIVE_INFINITY means "not found": a null location, an empty or missing file, or no
	 * match. Matching uses case-sensitive name and parameter equality and ignores the DSS path,
	 * and the first match in file order wins. The given location's name and parameter must be
	 * non-null.
	 */
	public static double getKnownScalarLocationValue(DataLocation dataLocation, String filesDirectory)
	{
		if ( dataLocation == null ) return Double.NEGATIVE_INFINITY;
		List<DataLocation> knownScalarDataLocations = readKnownScalarDataLocationFile(filesDirectory);
		if ( knownScalarDataLocations.size() == 0) return Double.NEGATIVE_INFINITY;
		for ( int i=0; i<knownScalarDataLocations.size(); ++i )
		{
			// The cast holds because readKnownScalarDataLocationFile only ever adds
			// ScalarDataLocation instances.
			ScalarDataLocation currentLocation = (ScalarDataLocation)knownScalarDataLocations.get(i);
			if ( dataLocation.getName().equals(currentLocation.getName())
				&& dataLocation.getParameter().equals(currentLocation.getParameter())) return currentLocation.getValue();
		}
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * On a cache hit, the file is not read at all. A file that cannot be loaded gives an empty
	 * list that is not cached, so it is retried on every call. Element names are compared ignoring
	 * case here, unlike in loadDataLocations.
	 */
	public static List<DataLocation> readKnownScalarDataLocationFile(String filesDirectory)
	{
		String filePath = RMAIO.concatPath(filesDirectory, KNOWN_SCALAR_FILE );
		List<DataLocation>knownScalarDataLocations = knownScalarCache.get(filePath);
		if ( knownScalarDataLocations != null) return knownScalarDataLocations;
		RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
		Document doc = XMLUtilities.loadDocument(file);
		knownScalarDataLocations = new ArrayList<>();
		if ( doc == null ) return knownScalarDataLocations;
		Element rootE = doc.getRootElement();
		List<Element>childList = rootE.getChildren();
		for ( int i=0; i<childList.size(); i++)
		{
			Element childE = childList.get(i);
			if ( "ScalarDataLocation".equalsIgnoreCase(childE.getName()) )
			{
				ScalarDataLocation scalarDataLocation;
				String typeStr = childE.getAttributeValue("Class");
				if ( typeStr == null )
				{
					scalarDataLocation = new ScalarDataLocation();
				}
				else
				{
					// newScalarDataLocation falls back to a plain ScalarDataLocation, so every
					// element produces an entry even when its class is unknown.
					scalarDataLocation = newScalarDataLocation(typeStr);
				}
				scalarDataLocation.setName(childE.getAttributeValue("Name"));
				scalarDataLocation.setDssPath(childE.getAttributeValue("DssPath"));
				scalarDataLocation.setParameter(childE.getAttributeValue("Parameter"));
				scalarDataLocation.setValue(RMAIO.parseDouble(childE.getAttributeValue("Value")));
				knownScalarDataLocations.add(scalarDataLocation);
			}

		}
		knownScalarCache.put(filePath, knownScalarDataLocations);
		return knownScalarDataLocations;
	}

	/**
	 * Strategies run in a fixed order, and the first that succeeds returns: DSS A, B and C part
	 * match with a shrinking C part, exact toString equality, case-insensitive name containment,
	 * then the smallest Levenshtein distance. Returns null for null inputs, or when no candidate
	 * has a non-null name in the last step.
	 */
	public static DataLocation getDefaultLocation(DataLocation currentLocation, List<DataLocation> definedLocations )
	{
		if ( definedLocations == null ) return null;
		if ( currentLocation == null ) return null;
		String currentLocationStr = currentLocation.toString();

		int size = definedLocations.size();
		DataLocation reallyClose = null;
		// Both pathname objects are reused; setPathname reloads secondaryPathname for each
		// candidate.
		DSSPathname currentPathname = new DSSPathname();
		DSSPathname secondaryPathname = new DSSPathname();
		String currentDssPath = currentLocation.getDssPath();
		if ( currentDssPath != null && !currentDssPath.isEmpty() )
		{
			currentPathname.setPathname(currentDssPath);
			String aPart = currentPathname.aPart();
			String bPart = currentPathname.bPart();
			String cPart = currentPathname.cPart();
			String cParts[];
			// A C part such as "FLOW-RES-IN" splits into three pieces; a C part without dashes
			// becomes a single-element array.
			if ( cPart.indexOf('-') > -1 )
			{
				cParts = cPart.split("-");
			}
			else
			{
				cParts = new String[1];
				cParts[0] = cPart;
			}
			// try the longest dash-separated C part prefix first, then shorter ones
			for ( int j = cParts.length-1; j >= 0; --j )
			{
				// With the pieces "FLOW", "RES" and "IN", this yields "FLOW-RES-IN", then
				// "FLOW-RES", then "FLOW". Each one is compared against the candidate's whole C
				// part, and the first candidate in list order that matches wins.
				String cPart1 = joinDashPrefix( cParts, j );

				for (int i = 0; i < size; i++)
				{
					DataLocation candidate = definedLocations.get(i);
					if ( candidate == null ) continue;
					String candidateDssPath = candidate.getDssPath();
					if ( candidateDssPath == null || candidateDssPath.isEmpty() ) continue;
					secondaryPathname.setPathname(candidateDssPath);
					// A null part in the current path acts as a wildcard, and comparisons ignore
					// case.
					if ( aPart == null || aPart.equalsIgnoreCase(secondaryPathname.aPart()) )
					{
						if ( bPart == null || bPart.equalsIgnoreCase(secondaryPathname.bPart()) )
						{
							if ( cPart1 == null || cPart1.equalsIgnoreCase(secondaryPathname.cPart()) )
							{
								return candidate;
							}
						}
					}
				}
			}
		}

		// Reached when the current location has no DSS path or no candidate matched by its parts.
		for ( int i=0; i<size; ++i )
		{
			DataLocation candidate = definedLocations.get(i);
			if ( candidate == null ) continue;
			if ( currentLocationStr.equals( candidate.toString() ) ) return candidate;
		}
		// The current location's name must be non-null. A candidate whose DSS path also matches
		// returns at once. Otherwise the candidate with the shortest containing name is kept, and
		// on equal lengths the earlier one stays because the comparison is strict.
		String currentNameStr = currentLocation.getName().toLowerCase();
		DataLocation shortest = null;
		for ( int i=0; i<size; ++i )
		{
			DataLocation candidate = definedLocations.get(i);
			if ( candidate == null ) continue;
			if ( candidate.getName() == null ) continue;
			if ( candidate.getName().toLowerCase().contains(currentNameStr) )
			{
				if ( shortest != null)
				{
					if ( shortest.getName().length() > candidate.getName().length() )
					{
						shortest = candidate;
					}
				}
				else
				{
					shortest = candidate;
				}
				if ( DataLocation.compareDssPaths(currentLocation.getDssPath(), candidate.getDssPath())) return candidate;
			}
		}
		if (shortest != null ) return shortest;
		// The Levenshtein fallback compares only the text inside the first parentheses when
		// present, so "Outflow (Dam 1)" is compared as "Dam 1" against each candidate's full name.
		int currentBest = Integer.MAX_VALUE;
		currentNameStr = currentLocation.getName();
		int paren1 = currentNameStr.indexOf('(');
		int paren2= currentNameStr.indexOf(')');
		if ( paren1 > -1 && paren2 > paren1 ) currentNameStr = currentNameStr.substring(paren1+1, paren2);
		for (int i=0; i<size; ++i )
		{
			DataLocation candidate = definedLocations.get(i);
			if ( candidate == null ) continue;
			if ( candidate.getName()== null ) continue;
			int distance = StringUtils.getLevenshteinDistance(candidate.getName(), currentNameStr);
			if ( distance < currentBest )
			{
				reallyClose = candidate;
				currentBest = distance;
				// The early DSS path check runs only when a candidate improves the best distance.
				// With equal distances, the earlier candidate is kept.
				if ( DataLocation.compareDssPaths(currentLocation.getDssPath(), candidate.getDssPath()))  return candidate;
			}
		}

		return reallyClose;
	}

	/**
	 * Joins cParts[0] through cParts[index] with dashes. For example, index 1 of "FLOW", "RES" and
	 * "IN" builds "FLOW-RES-", which RMAIO.trim with '-' reduces to "FLOW-RES".
	 */
	private static String joinDashPrefix( String[] cParts, int index)
	{
		String rtrn = "";
		for ( int i = 0; i <= index; ++i)
		{
			rtrn = rtrn.concat(cParts[i]).concat("-");
		}
		rtrn = RMAIO.trim(rtrn, '-', true);
		return rtrn;
	}
}
