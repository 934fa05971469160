/*
 * Models one named data point of a model alternative, identified by a name and parameter, with an
 * optional DSS pathname, compute type, geographic point and one linked location that can link
 * onward to form a chain. Equality, hashing and ordering work mainly from the name and parameter;
 * equals also calls compareDssPaths when both sides carry a path. toXML and fromXML write and read
 * the same attribute set, nesting the linked location inside a DownStreamLocation element so that
 * the whole chain is written and read recursively. clone copies that chain deeply instead of
 * sharing it.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * DataLocation represents a Geographic Point (Point of interest) in the DSS file
 * It has a name, a parameter, and type.
 * It may also contain a link to another location (e.g. the next location downstream)
 * 
 */
@SuppressWarnings("unchecked")
public class DataLocation implements Serializable,  Comparable, Cloneable {

	static final long serialVersionUID = -948294287740639407L;
	public static final int INPUT_LOCATIONS = 0;
	public static final int OUTPUT_LOCATIONS = 1;
	
	private ModelAlternative _modelAlt;	// alternative for the specific model
	private String _name;				// B part of DSS pathname, we use this for named points
	private String _parameter;			// C part of DSS pathname
	private String _dssPath;			// the DSS pathname of this location

	private GeoLocation _location;		// the geographic location

	/**
	 * Target of the link. toXML writes it only when it has a non-empty name, and clone copies it
	 * deeply, so a chain of links is cloned in full.
	 */
	private DataLocation _downStreamLocation; // the location this one is linked to
	
	private String _modelToLinkTo;		// name of the model this location is linked to
	private String _altName;			// the name of the alternative we want to use
	/**
	 * Any value above zero makes isLinkedToPreviousModel report true whatever _modelToLinkTo
	 * holds. It is persisted as PrevModelIndex, which reads back as 0 when absent.
	 */
	private int _prevModelIndex;		// the previous model to map from
	/**
	 * Persisted as the OutOfDate attribute, which reads back as false when absent.
	 */
	private boolean _outOfDate;			// whether this location is out of date
	
	public enum UserDefinedFieldType {
		STRING, INTEGER, DOUBLE
	}
	
	/** The data type of this location. Default is TIME_SERIES */
	private DataLocationType _type = DataLocationType.TIME_SERIES;
	
	/**The compute type that is appended to the expression. Default is Computed*/
	private DataLocationComputeType _computeType = DataLocationComputeType.Computed;
    private String _description;
	
	public DataLocation() {
	}
	
	public DataLocation(ModelAlternative modelAlt, String name, String parameter) {
		this();
		this._modelAlt = modelAlt;
		this._name = name;
		this._parameter = parameter;
		if(this._location != null)
			this._location = new GeoLocation(this._location);
	}
	
	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}
	
	public String getName() {
		return _name;
	}
	public String getParameter() {
		return _parameter;
	}
	
	public void setParameter(String param) {
		this._parameter = param;
	}
	
	@Deprecated
	public void setDownstreamLocation(DataLocation dnLoc) {
		setLinkedToLocation(dnLoc);
	}
	
	public void setLinkedToLocation(DataLocation dnLoc) {
		this._downStreamLocation = dnLoc;
	}
	
	public DataLocation getLinkedToLocation() {
		return this._downStreamLocation;
	}
	
	@Deprecated
	public DataLocation getDownStreamLocation() {
		return getLinkedToLocation();
	}
	
	public void setDescription(String description) {
	    this._description = description;
	}

	public String getDescription() {
	    return this._description;
	}
	
	public GeoLocation getGeoLocation() {
		return _location;
	}
	
	public void setGeoLocation(GeoLocation wpt) {
		this._location = wpt;
	}
	
	
	/**
	 * Returns the name when present, an empty string when both name and parameter are null, and "
	 * - " plus the parameter when only the name is null, e.g. a null name with parameter FLOW
	 * gives " - FLOW".
	 */
	public String toString() {
		String name = getName();
		String param = getParameter();
		if(name == null && param == null) {
			return "";
		}
		
		if(name == null)
			return " - " + param;
		
		if(param == null)
			return name;
		
		return name;
	}
	
	public void setModelToLinkTo(String model) {
		this._modelToLinkTo = model;
	}
	public String getModelToLinkTo() {
		return this._modelToLinkTo;
	}
	
	public String getDssPath() {
		return this._dssPath;
	}
	public void setDssPath(String path) {
		this._dssPath = path;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataLocation) {
			return equals((DataLocation)obj);
		}
		
		return false;
	}
	
	/**
	 * Matches when one lowercased name is a prefix of the other, the parameters agree ignoring
	 * case, and, only if both sides have a DSS path, compareDssPaths accepts them. For example
	 * "Gage" and "gage 2" match because "gage 2" starts with "gage". A null name counts as empty,
	 * and an empty string is a prefix of every name.
	 */
	public boolean equals(DataLocation that) {
		
		if(that == null)
			return false;

		// Identity short-circuits to true before any field is compared.
		if(super.equals(that))
			return true;

		int len = 0;
		String name = this.getName();
		String myName = "";
		if(name != null) {
			len = name.length();
			myName = this.getName().toLowerCase();
		}
		
		int thatLen = 0;
		String thatName = "";
		if(that.getName() != null) {
			thatLen = that.getName().length();
			thatName = that.getName().toLowerCase();
		}
		
		// giving some slack to match locations without D parts (which could change because sometimes we generate a D part)
		boolean pathMatch = true;
		if(that._dssPath != null && this._dssPath != null) {
			if ( !compareDssPaths( that._dssPath, this._dssPath ) ) {
				pathMatch = false;
			}
		}
		
		
		// A null parameter here becomes empty. equalsIgnoreCase returns false for a null argument,
		// so two distinct locations that both have null parameters never compare equal.
		String param = getParameter();
		if(param == null) 
			param = "";

		// The shorter name must be a prefix of the longer; with equal lengths this reduces to
		// equality.
		boolean nameMatch = len < thatLen ? thatName.startsWith(myName) : myName.startsWith(thatName);
		return  nameMatch && pathMatch && param.equalsIgnoreCase(that.getParameter());
	}

	/**
	 * Compares two pathnames case-insensitively after splitting on "/", returning false for a null
	 * input or a different segment count. Segments at index 1 to 3 must match, index 4 is never
	 * compared, and index 5 is compared only when there are at least six segments; segments from
	 * index 6 on are ignored. Splitting "/A/B/C/D/E/F/" gives seven segments with an empty one at
	 * index 0, because String.split keeps the leading empty string and drops only trailing ones.
	 */
	public static boolean compareDssPaths( String pathname1, String pathname2 ) {
		String[] path1, path2;

		if ( pathname1 == null ) {
			return false;
		}
		if ( pathname2 == null ) {
			return false;
		}
		path1 = pathname1.toUpperCase().split("/");
		path2 = pathname2.toUpperCase().split("/");

		if ( path1.length != path2.length ) {
			return false;
		}
		// Limits the first comparison to index 3, so a path with fewer than four segments compares
		// only the segments it has.
		int len = 4;
		if ( path1.length < 4 ) {
			len = path1.length;
		}
		
		for(int i=1; i<len; i++) {
			if ( !path1[i].equals( path2[i] ) ) {
				return false;
			}
		}

		// Match the F-part if specified
		len = 6;
		if ( path1.length < 6 ) {
			len = path1.length;
		}
		
		// Below six segments there is no index 5, so the paths already match.
		if ( len < 6 ) {
			return true;
		}
		for(int i=5; i<len; i++) {
			if ( !path1[i].equals( path2[i] ) ) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Hashes only the lowercased parameter, where a null counts as empty, because equals
		// matches names by prefix and so cannot be reflected in the hash.
		String param = getParameter();
		return (param == null ? "" : param.toLowerCase()).hashCode();
	}
	
	public void setModelAlternative(ModelAlternative modelAlt) {
		this._modelAlt = modelAlt;
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	public void setPrevModelIndex(int idx) {
		this._prevModelIndex = idx;
	}

	public int getPrevModelIndex() {
		return this._prevModelIndex;
	}
	
  @Override
  public int compareTo(Object o) {
  	if(o instanceof DataLocation) {
	    DataLocation that = (DataLocation) o;
	    
	    if(that == null || (_name == null && that.getName() == null))
	    	return 0;
	    else if(_name == null)
	    	return -1;
	    else if(that.getName() == null)
	    	return 1;
	    else
	    	return _name.compareTo(that.getName());
  	}
  	else if(o instanceof String) {
  		return _name.compareTo(o.toString());
  	}
  	return 0;
  }
  
  public void setAlternativeName(String altName) {
	  this._altName = altName;
  }
  
  public String getAlternativeName() {
	  return _altName;
  }
  
  public void setType(DataLocationType type) {
	  this._type = type;
  }
  
  public DataLocationType getType() {
	  return this._type;
  }

  public void setOutOfDate(boolean outOfDate) {
	this._outOfDate = outOfDate;
  }
  
  public boolean isOutOfDate() {
	  return this._outOfDate;
  }
  
  /**
   * True when _modelToLinkTo is non-empty and is neither "Dss File" nor "Extract List" (ignoring
   * case); otherwise true only when _prevModelIndex is above zero.
   */
  public boolean isLinkedToPreviousModel()
  {
	  if (!"Dss File".equalsIgnoreCase(_modelToLinkTo) && !"Extract List".equalsIgnoreCase(_modelToLinkTo) && _modelToLinkTo != null && !_modelToLinkTo.isEmpty())
	  {
		  return true;
	  }
	  else if (_prevModelIndex > 0)
		  return true;
	  else
		  return false;
  }
    
  /**
   * We cannot assume a shallow clone will work for this object
   */
  public Object clone() {
	  // super.clone already copies every field, including compute type, previous model index and
	  // out-of-date flag. The string assignments rebind the same immutable values, and the three
	  // object fields are then replaced by the results of their own clone methods instead of
	  // shared references.
	  DataLocation clone = null;
	  try {
	      clone = (DataLocation)super.clone();

	      clone._name = this._name;
	      clone._description = this._description;
	      clone._parameter = this._parameter;
	      clone._dssPath = this._dssPath;
	      clone._modelToLinkTo = this._modelToLinkTo;
	      clone._altName = this._altName;
	      clone._type = this._type;
	      
	      clone._modelAlt = null;
	      if(_modelAlt != null) {
	    	  clone._modelAlt = this._modelAlt.clone();
	      }

	      clone._location = null;
	      if(_location != null) {
	    	  clone._location = (GeoLocation)this._location.clone();
	      }
	      
	      clone._downStreamLocation = null;
	      if(_downStreamLocation != null) {
	    	  clone._downStreamLocation = (DataLocation)this._downStreamLocation.clone();
	      }
	      
	       
	  } catch (CloneNotSupportedException e) {
		  // On failure the message and trace are printed and null is returned.
		  System.out.println("Caught CloneNotSupportedException");
		  e.printStackTrace();
	  }
	  return clone;
  }
  
	public DataLocationComputeType getComputeType(){
		return this._computeType;
	}
	
	public void setComputeType( DataLocationComputeType type ){
		this._computeType = type;
	}
    public Element toXML(Element parent) {
    	return toXML(parent, null);
    }
    
    /**
     * Builds a DataLocation element, attaches it to parent when one is given, and returns it
     * either way. rootPath is only passed on here, to the linked location and to overrides such as
     * DssDataLocation, which relativize file paths against it. Class, ComputeType, OutOfDate
     * and PrevModelIndex are always written; the other attributes only when non-null.
     */
    public Element toXML(Element parent, Path rootPath) {
    	Element child = new Element("DataLocation");
    	if(parent != null)
    		parent.addContent(child);
    	
    	if(getName() != null)
    		child.setAttribute("Name",getName());
    	child.setAttribute("Class", this.getClass().getName());
    	if(getDescription() != null)
    	    child.setAttribute("Description",getDescription());
    	String path =  getDssPath();
    	if( path != null ) {
    		child.setAttribute("DssPath",path);
    	}
    	DataLocationComputeType ctype = getComputeType();
    	child.setAttribute("ComputeType", ctype.name());
    	
    	String model = getModelToLinkTo();
		if(model != null)
			child.setAttribute("Model",model);

    	String param = getParameter();
    	if(param != null) {
    		child.setAttribute("Parameter",param);
    	}
    	
    	String altName = getAlternativeName();
    	if(altName != null) {
    		child.setAttribute("AltName", altName);
    	}
    	
    	child.setAttribute("OutOfDate", String.valueOf(this._outOfDate));
    	
    	// Only the alternative's name and program are written, so fromXML rebuilds a
    	// ModelAlternative that holds just those two values.
    	ModelAlternative malt = getModelAlternative();
    	if(malt != null) {
    		Element mAltElem = new Element("ModelAlternative");
    		child.addContent(mAltElem);
    		
    		String name = malt.getName();
    		if(name != null) {
    			mAltElem.setAttribute("Name", name);
    		}
    		String program = malt.getProgram();
    		if(program != null) {
    			mAltElem.setAttribute("Program", program);
    		}
    	}

    	child.setAttribute( "PrevModelIndex", String.valueOf( this.getPrevModelIndex() ) );
    	DataLocation dndl = this.getLinkedToLocation();
    	// Because toXML attaches its element to the parent passed in, the linked location ends up
    	// nested as DownStreamLocation/DataLocation, the layout fromXML looks for first.
    	if(dndl != null && dndl.getName() != null && !dndl.getName().isEmpty()) {
    		Element dndlElem = new Element("DownStreamLocation");
    		dndl.toXML(dndlElem, rootPath);
    		child.addContent(dndlElem);
    	}
    	return child;
    }
	
    public boolean fromXML(Element myElement) {
    	return fromXML(myElement, null);
    }
	
	/**
	 * Returns false without changing anything when the element is null or is named neither
	 * DataLocation nor DownStreamLocation. Otherwise it overwrites this object's fields from the
	 * attributes and returns true. Missing attributes set the matching fields to null, except
	 * OutOfDate (false), PrevModelIndex (0) and ComputeType (Computed). The description, model
	 * alternative and linked location are kept when absent.
	 */
	public boolean fromXML(Element myElement, Path rootPath) {
		if(myElement == null)
			return false;

		if( ! "DataLocation".equals(myElement.getName()) && ! "DownStreamLocation".equals(myElement.getName()) )
			return false;
		
		String name = myElement.getAttributeValue("Name");
		String path =  myElement.getAttributeValue("DssPath");
		// Accepts the DSSPath spelling when DssPath is absent.
		if( path == null ) {
			path = myElement.getAttributeValue("DSSPath");
		}
		
		String model = myElement.getAttributeValue("Model");
		String param = myElement.getAttributeValue("Parameter");
		String computeType = myElement.getAttributeValue("ComputeType");
		String desc = myElement.getAttributeValue("Description");
		String altName = myElement.getAttributeValue("AltName");
		String outOfDate = myElement.getAttributeValue("OutOfDate", "false");
		this._outOfDate = Boolean.parseBoolean(outOfDate);
		int prevModelIndex = XMLUtilities.getAttributeValueAsInt(myElement, "PrevModelIndex", 0);
		
		DataLocationComputeType ctype;
		if(computeType != null) {
			// An unknown compute type name falls back to Computed instead of failing the read.
			try {
				ctype = DataLocationComputeType.valueOf(computeType);
			}
			catch(Exception e) {
				ctype = DataLocationComputeType.Computed;
			}
		}
		else
			ctype = DataLocationComputeType.Computed;
		// The name must be stored here, before the name variable is reused below for the
		// alternative's name.
		setName(name);
		if(desc != null)
		    setDescription(desc);
		setParameter(param);
		
		Element mAltElem = myElement.getChild("ModelAlternative");
		if(mAltElem != null) {
			name = mAltElem.getAttributeValue("Name");
			String program = mAltElem.getAttributeValue("Program");
			ModelAlternative malt = new ModelAlternative();
			malt.setName(name);
			malt.setProgram(program);
			this.setModelAlternative(malt);
		}
		
		setAlternativeName(altName);
		setDssPath(path);
		setModelToLinkTo(model);
		setComputeType(ctype);
		
		
		setPrevModelIndex(prevModelIndex);
		Element dndlElem = myElement.getChild("DownStreamLocation");
		if(dndlElem != null) {
			// Reads the nested DataLocation written by toXML. When the wrapper has none, the
			// DownStreamLocation element itself is read as the location, which the element-name
			// check in fromXML allows.
			Element dndlChild = dndlElem.getChild("DataLocation");
			if(dndlChild == null)
				dndlChild = dndlElem;
			
			// The linked instance is created by DataLocationUtilities from the element and then
			// filled by its own fromXML with the same rootPath, so the chain is read recursively.
			DataLocation dndl = DataLocationUtilities.createDataLocation(dndlChild);
			dndl.fromXML(dndlChild, rootPath);
			this.setLinkedToLocation(dndl);
		}

		return true;
	}
	
	/**
	 * Expresses path relative to rootPath; root /proj and path /proj/data/run.dss give
	 * data/run.dss. Path.relativize throws IllegalArgumentException when one path is absolute and
	 * the other is not.
	 */
	protected String relativize(Path rootPath, String path) {
		Path dssPath = Paths.get(path);
		dssPath = rootPath.relativize(dssPath);
		return dssPath.toString();
	}

	/**
	 * The base class defines no user fields. It returns a new empty map on every call,
	 * setUserSpecifiedFields ignores its argument, and filterToMatchingDataLocationType reports
	 * false.
	 */
	public LinkedHashMap<String, UserDefinedFieldType> getUserSpecifiedFieldDefinitions() {
		return new LinkedHashMap<String, UserDefinedFieldType>();
	}

	public void setUserSpecifiedFields(Map<String, Object> map) {
	}
	
	public Map<String, Object> getUserSpecifiedFields() {
		return new HashMap<String, Object>();
	}

	public boolean filterToMatchingDataLocationType() {
		return false;
	}

}
