/*
 * Extends DataLocation with the DSS file that holds the data and takes the name and parameter from
 * the pathname's B and C parts. The file is saved as a DssFile child element, made relative on
 * save and absolute on load. An explicit root path is used first, and otherwise the current
 * project when one is open.
 */
package hec2.model;

import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.util.XMLUtilities;

import java.nio.file.Path;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * A location of data in a DSS file, identified by the DSS file
 * and the DSS pathname within it.
 */
public class DssDataLocation extends DataLocation {

	/** the absolute file path to my source DSS file */
	private String _dssFile;
	
	public DssDataLocation() {
		
	}
	
	/**
	 * @param dssFile - full absolute file path.  May not be NULL.
	 * @param dssPath - Full DSS pathname.  May not be NULL.
	 */
	public DssDataLocation(String dssFile, String dssPath) {
		if(dssFile == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS File Path in Dss Data Location");
		
		if(dssPath == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS Path in Dss Data Location");
		
		_dssFile = dssFile;
		setDssPath(dssPath);
		
		// For the pathname /A/B/C/D/E/F/ the name becomes B and the parameter C, as DSSPathname
		// returns them.
		DSSPathname pathname = new DSSPathname(dssPath);
		setName(pathname.getBPart());
		setParameter(pathname.getCPart());
	}
	
	/**
	 * @return the absolute path to the input DSS file
	 */
	public String get_dssFile() {
		return this._dssFile;
	}
	
	/**
	 * @param file - sets the absolute path to the source DSS file
	 */
	public void set_dssFile(String file) {
		this._dssFile = file;
	}
	
	public String toString() {
		
		if(_dssFile == null && this.getDssPath() == null)
			return "";
		
		// Shows the file part of _dssFile, a colon and the pathname; when no file part is
		// obtained, only the pathname is shown.
		String file = RMAIO.getFileFromPath(this._dssFile);
		if(file != null)
			return file + ":" + getDssPath();
		
		return getDssPath(); 
	}
	
    public Element toXML(Element parent, Path path) {
    	Element myElem = super.toXML(parent, path);
    	if(this._dssFile != null) {
    		Element dssFileElem = new Element("DssFile");
    		String dssFile = this._dssFile;
    		Project proj = Project.getCurrentProject();
    		// An explicit root path takes precedence over the current project. With neither, the
    		// stored path is written unchanged.
    		if (path!=null)
    			dssFile = relativize(path,dssFile);
    		else if (proj != null && !proj.isNoProject())
    			dssFile = proj.getRelativePath(dssFile);
    		
    		dssFileElem.setText(dssFile);
    		
    		myElem.addContent(dssFileElem);
    	}
    	
    	return myElem;
    }
    
    public boolean fromXML(Element myElement, Path path) {
    	if(super.fromXML(myElement,path)) {
    		// When no DssFile child is present, the current _dssFile is kept as the default.
    		String dssFile = XMLUtilities.getChildElementAsString(myElement, "DssFile", true, this._dssFile);
    		// a location written without a DSS file has nothing to resolve
    		if (dssFile != null) {
    			Project proj = Project.getCurrentProject();
    			// Resolving against the root reverses the relativize done in toXML; root /proj and
    			// stored data/run.dss give /proj/data/run.dss.
    			if (path!=null)
    				dssFile = path.resolve(dssFile).toAbsolutePath().toString();
    			else if (proj != null && !proj.isNoProject())
    				dssFile = proj.getAbsolutePath(dssFile);
    		}
    		this._dssFile = dssFile;
    		return true;
    	}
    	return false;
    }
}
