/*
 * Keeps ordered lists of forecast transformation sets, one for precipitation and one for
 * temperature, and offers lookup by name or by stored index plus create, add, replace, delete,
 * copy and rename on each. Sets entering through the add methods, every set read by loadDocument
 * included, get their index from a per-kind counter, so indices rise within one manager and are
 * not reused after a delete. Type-keyed methods send PRECIP to the precipitation methods and any
 * other value, null included, to the temperature ones. saveData writes both lists as one XML
 * document that loadDocument reads back.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

public class TransformationSetManager extends AbstractXMLManager implements Serializable {
	/**
	 * Type key for the routing methods; toString yields the display name given to each constant
	 * rather than the constant name, e.g. PRECIP prints as "Precipitation".
	 */
	public static enum ForecastTransformType {
		PRECIP("Precipitation"),
		TEMP("Temperature");
		
		String _name;
		ForecastTransformType(String name) {
			_name = name;
		}
		
		@Override
		public String toString() {
			return _name;
		}
	}

	/**
	 * Name of the file that copyTransformationFiles copies between directories.
	 */
	public static String TRANSFORMATION_FILE_NAME = "transformation.dist";
	/**
	 * Element names under the root written by saveData; on load, the absence of either one selects
	 * the older layout.
	 */
	public static String PRECIP_TRANSFORMATION_LIST = "PrecipitationTransformationList";
	public static String TEMP_TRANSFORMATION_LIST = "TemperatureTransformationList";
	/**
	 * Name that the name lookups answer with a fresh, unstored set when no stored set carries it.
	 */
	public static String NONE = "None";
	
	private List<ForecastTransformationSet> _precipTransformationSetList = new Vector<ForecastTransformationSet>();
	private List<ForecastTransformationSet> _temperatureTransformationSetList = new Vector<ForecastTransformationSet>();
	/**
	 * Next index to hand out for each kind; the getNext methods return the current value and then
	 * increment, so the first set added gets 0, and no delete ever lowers either counter.
	 */
	private int _precipIndex = 0;
	private int _temperatureIndex = 0;
	
	public void init() {
	}

	/**
	 * assumes that the stream's header has been processed
	 */
	static public TransformationSetManager restoreObject(ObjectInputStream in)
	throws ClassNotFoundException, IOException{
		// Reads exactly one object from the stream and casts it, so a stream whose next object is
		// of another type fails with ClassCastException.
		TransformationSetManager qpfMgr = (TransformationSetManager)in.readObject();		
		
		return qpfMgr;
	}
	

	@Override
	public TransformationSetManager clone() throws CloneNotSupportedException {
		// No field is reassigned after super.clone, so whether the copy shares the two lists with
		// this manager depends on what super.clone does.
		TransformationSetManager mgr = (TransformationSetManager)super.clone();
		return mgr;
	}
	
	public ForecastTransformationSet getQpfSet(String name) {
		// An empty list returns null here even for NONE, because the NONE fallback below is only
		// reached after scanning a non-empty list.
		if(_precipTransformationSetList == null || _precipTransformationSetList.size() < 1) {
			return null;
		}
		
		int n = _precipTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			// Returns the first set in list order whose name equals the argument, so if a rename
			// leaves two sets with one name, the later one cannot be reached by name.
			if(_precipTransformationSetList.get(i).getName().equals(name)) {
				return _precipTransformationSetList.get(i);
			}
		}
		if (NONE.equals(name)) {
			// The synthesized set is built with the flag true and is never added to the list, so
			// each call returns a new object.
			return new ForecastTransformationSet(NONE, NONE, true);
		}
		return null;
	}

	public ForecastTransformationSet getTemperatureSet(String name) {
		if(_temperatureTransformationSetList == null || _temperatureTransformationSetList.size() < 1) {
			return null;
		}
		
		int n = _temperatureTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			if(_temperatureTransformationSetList.get(i).getName().equals(name)) {
				return _temperatureTransformationSetList.get(i);
			}
		}
		if (NONE.equals(name)) {
			// Same fallback as the precipitation lookup, built with the flag false.
			return new ForecastTransformationSet(NONE, NONE, false);
		}
		return null;
	}
	
	public ForecastTransformationSet getQpfSet(int index) {
		if(_precipTransformationSetList == null || _precipTransformationSetList.size() < 1) {
			return null;
		}
		
		int n = _precipTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			// Matches the index stored in the set, not the list position; after a delete these
			// differ, e.g. with sets holding 0, 1, 2 and the first deleted, getQpfSet(1) still
			// finds the set now at position 0.
			if (_precipTransformationSetList.get(i).getIndex() == index) {
				return _precipTransformationSetList.get(i);
			}
		}
		return null;
	}
	
	public ForecastTransformationSet getTemperatureSet(int index) {
		if(_temperatureTransformationSetList == null || _temperatureTransformationSetList.size() < 1) {
			return null;
		}
		
		int n = _temperatureTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			if(_temperatureTransformationSetList.get(i).getIndex() == index) {
				return _temperatureTransformationSetList.get(i);
			}
		}
		return null;
	}
	
	public List<ForecastTransformationSet> getTransformationSetList(ForecastTransformType type) {
		// Builds a new Vector of each set's clone, so adding to or removing from the returned list
		// leaves the manager's list unchanged; an empty list gives null rather than an empty list.
		if (ForecastTransformType.PRECIP.equals(type)) {
			if (_precipTransformationSetList == null || _precipTransformationSetList.size() < 1) {
				return null;
			}
			
			int nsiz = _precipTransformationSetList.size();
			List<ForecastTransformationSet> newList = new Vector<ForecastTransformationSet>(nsiz);
			for(int i = 0; i < nsiz; i++) {
				ForecastTransformationSet qpfSet = (ForecastTransformationSet)_precipTransformationSetList.get(i).clone();
				newList.add(qpfSet);
			}
			
			return newList;
		} else {
			if (_temperatureTransformationSetList == null || _temperatureTransformationSetList.size() < 1) {
				return null;
			}
			
			int nsiz = _temperatureTransformationSetList.size();
			List<ForecastTransformationSet> newList = new Vector<ForecastTransformationSet>(nsiz);
			for(int i = 0; i < nsiz; i++) {
				ForecastTransformationSet qpfSet = (ForecastTransformationSet)_temperatureTransformationSetList.get(i).clone();
				newList.add(qpfSet);
			}
			
			return newList;
		}
	}

	
	public ForecastTransformationSet getTransformationSet(ForecastTransformType type, int index) {
		if (ForecastTransformType.PRECIP.equals(type)) {
			return getQpfSet(index);
		} else {
			 return getTemperatureSet(index);
		}
	}
	
	public ForecastTransformationSet getTransformationSet(ForecastTransformType type, String name) {
		if (ForecastTransformType.PRECIP.equals(type)) {
			return getQpfSet(name);
		} else {
			return getTemperatureSet(name);
		}
	}
	
	public ForecastTransformationSet createQpfSet(String name, String description) {
		if(_precipTransformationSetList == null) {
			return null;
		}
		
		// Any set found by name is returned as is, including a synthesized unstored NONE set when
		// the list has entries; only when nothing is found is a new set added. Unlike addQpfSet,
		// no counter index is assigned and the modified flag is not set.
		ForecastTransformationSet qpfSet = getQpfSet(name);
		if (qpfSet != null) {
			return qpfSet;
		}

		qpfSet = new ForecastTransformationSet(name, description, true);
		_precipTransformationSetList.add(qpfSet);
		return qpfSet;
	}
	
	public ForecastTransformationSet createTemperatureSet(String name, String description) {
		if(_temperatureTransformationSetList == null) {
			return null;
		}
		
		// Same lookup-then-add rule as createQpfSet, with the flag false.
		ForecastTransformationSet qpfSet = getTemperatureSet(name);
		if (qpfSet != null) {
			return qpfSet;
		}

		qpfSet = new ForecastTransformationSet(name, description, false);
		_temperatureTransformationSetList.add(qpfSet);
		return qpfSet;
	}
	
	//
	// adds the newQpfSet to the QPF transformations if the QPF transformation
	// doesn't already exist in the set. The newQpfSet is not cloned before 
	// adding to the QPF transformation set. If the QPF transformation does exist
	// in the set, then the existing one is returned. 
	//
	public ForecastTransformationSet addQpfSet(ForecastTransformationSet newQpfSet) {
		if(_precipTransformationSetList == null || newQpfSet == null) {
			return null;
		}
		
		// The duplicate check is by name only; a set that passes receives the next precipitation
		// counter value as its index, replacing whatever index it carried, and is appended at the
		// list's end.
		ForecastTransformationSet qpfSet = getQpfSet(newQpfSet.getName());
		if(qpfSet != null) { // exists
			return qpfSet;
		}
		else { // doesn't exist, can be added
			newQpfSet.setIndex(getNextPrecipIndex());
			_precipTransformationSetList.add(newQpfSet);
			return newQpfSet;
		}
	}
	
	//
	// adds the newQpfSet to the temperature transformations if the temperature
	// transformation doesn't already exist in the set. The newQpfSet is not cloned
	// before adding to the temperature transformation set. If the temperature
	// transformation does exist in the set, then the existing one is returned. 
	//
	public ForecastTransformationSet addTemperatureSet(ForecastTransformationSet newQpfSet) {
		if(_temperatureTransformationSetList == null || newQpfSet == null) {
			return null;
		}
		
		// Same rule as addQpfSet, drawing from the temperature counter.
		ForecastTransformationSet qpfSet = getTemperatureSet(newQpfSet.getName());
		if(qpfSet != null) { // exists
			return qpfSet;
		}
		else { // doesn't exist, can be added
			newQpfSet.setIndex(this.getNextTemperatureIndex());
			_temperatureTransformationSetList.add(newQpfSet);
			return newQpfSet;
		}
	}

	//
	// replaces the original QPF transformation with newQpfSet. The 
	// newQpfSet is not cloned before adding to the QPF transformation
	// set. If the origiinal QPF transformation set doesn't exist in the 
	// set, then false is returned. 
	//
	public boolean replaceQpfSet(ForecastTransformationSet newQpfSet) {
		if(_precipTransformationSetList == null || newQpfSet == null) {
			return false;
		}
		
		ForecastTransformationSet qpfSet = getQpfSet(newQpfSet.getName());
		if (qpfSet != null) { // exists
			// The replacement takes over the old set's stored index and is reinserted at the old
			// set's list position.
			int index = qpfSet.getIndex();
			newQpfSet.setIndex(index);
			_precipTransformationSetList.set(_precipTransformationSetList.indexOf(qpfSet), newQpfSet);
			
			// Of the editing methods only the two replace methods mark the manager modified;
			// saveData clears the flag after a successful write.
			setModified(true);
			
			return true;
		} else { // doesn't exist
			return false;
		}
	}

	//
	// replaces the original temperature transformation with newQpfSet. The 
	// newQpfSet is not cloned before adding to the temperature transformation
	// set. If the original temperature transformation set doesn't exist in the 
	// set, then false is returned. 
	//
	public boolean replaceTemperatureSet(ForecastTransformationSet newQpfSet) {
		if(_temperatureTransformationSetList == null || newQpfSet == null) {
			return false;
		}
		
		ForecastTransformationSet qpfSet = getTemperatureSet(newQpfSet.getName());
		if (qpfSet != null) { // exists
			// The new set keeps the old set's stored index and takes its list position.
			int index = qpfSet.getIndex();
			newQpfSet.setIndex(index);
			_temperatureTransformationSetList.set(_temperatureTransformationSetList.indexOf(qpfSet), newQpfSet);
			
			setModified(true);
			return true;
		} else { // doesn't exist
			return false;
		}
	}

	public boolean deleteTransformSet(ForecastTransformType type, String name) {
		if (ForecastTransformType.PRECIP.equals(type)) {
			return deleteQpfSet(name);
		} else {
			return deleteTemperatureSet(name);
		}
	}

	//
	// deletes the named QPF transformation. If the named QPF transformation
	// was in the data set, then true is returned, otherwise false.
	//
	public boolean deleteQpfSet(String name) {
		if(_precipTransformationSetList == null || _precipTransformationSetList.size() < 1) {
			return false;
		}
		
		int n = _precipTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			// Removes only the first set with the name and returns at once, so the loop never
			// reads past the shortened list; the counter is not lowered and the remaining sets
			// keep their indices.
			if(_precipTransformationSetList.get(i).getName().equals(name)) {
				_precipTransformationSetList.remove(i);
				return true;
			}
		}
		
		return false;
	}
	
	//
	// deletes the named temperature transformation. If the named temperature
	// transformation was in the data set, then true is returned, otherwise false.
	//
	public boolean deleteTemperatureSet(String name) {
		if(_temperatureTransformationSetList == null || _temperatureTransformationSetList.size() < 1) {
			return false;
		}
		
		int n = _temperatureTransformationSetList.size();
		for (int i = 0; i < n; i++) {
			if(_temperatureTransformationSetList.get(i).getName().equals(name)) {
				_temperatureTransformationSetList.remove(i);
				return true;
			}
		}
		
		return false;
	}
	
	//
	// copies QPF set fromName into toName and sets the description to 
	// the newDescription. If the new set is created, it is stored in the
	// transformation set and then returned.
	// If the from QPF set doesn't exist, then null is returned.
	// Note: If toName exists then the existing set is returned unchanged.
	//
	public ForecastTransformationSet copyQpfSet(String fromName, String toName, String newDescription) {
		ForecastTransformationSet qpfSet = getQpfSet(fromName);
		if(qpfSet == null) {
			return null;
		}
		else {
			// The clone is renamed before addQpfSet checks for duplicates, so the check is against
			// toName, and a stored copy gets a fresh counter index rather than the source's index.
			ForecastTransformationSet newQpfSet = (ForecastTransformationSet)qpfSet.clone();
			newQpfSet.setName(toName);
			newQpfSet.setDescription(newDescription);
			return addQpfSet(newQpfSet);
		}	
	}
	
	//
	// copies temperature set fromName into toName and sets the description to 
	// the newDescription. If the new set is created, it is stored in the
	// transformation set and then returned.
	// If the from temperature set doesn't exist, then null is returned.
	// Note: If toName exists then the existing set is returned unchanged.
	//
	public ForecastTransformationSet copyTempSet(String fromName, String toName, String newDescription) {
		ForecastTransformationSet qpfSet = getTemperatureSet(fromName);
		if(qpfSet == null) {
			return null;
		}
		else {
			// Same steps as copyQpfSet, through addTemperatureSet.
			ForecastTransformationSet newQpfSet = (ForecastTransformationSet)qpfSet.clone();
			newQpfSet.setName(toName);
			newQpfSet.setDescription(newDescription);
			return addTemperatureSet(newQpfSet);
		}	
	}
	
	//
	// renames the set with the given index to toName. 
	// If no such set exists, then nothing is done.
	//
	public void renameTransformSet(ForecastTransformType type, int index, String toName) {
		ForecastTransformationSet set;
		if (ForecastTransformType.PRECIP.equals(type)) {
			set = getQpfSet(index);
		} else {
			set = getTemperatureSet(index);
		}
		
		if(set == null) {
			return;
		}
		else {
			// Renames the stored set in place; nothing checks that toName is unused, and the
			// modified flag is not set.
			set.setName(toName);
		}	
	}

	//
	// returns a list of the QPF transformation names. If none 
	// in the transformation set, then returns null. The order of
	// the names corresponds to the order of the names stored
	// in the set.
	//
	public String[] getQpfSetNameList() {
		if(_precipTransformationSetList == null || _precipTransformationSetList.size() < 1) {
			return null;
		}
		
		int nsiz = _precipTransformationSetList.size();
		String[] nameList = new String[nsiz];
		for(int i = 0; i < nsiz; i++) {
			ForecastTransformationSet qpfSet = _precipTransformationSetList.get(i);
			// A null element leaves a null entry at its position, so the array length always
			// equals the list size.
			if (qpfSet != null) {
				nameList[i] = qpfSet.getName();
			}
		}
		
		return nameList;
	}
	
	//
	// returns a list of the temperature transformation names. If none 
	// in the transformation set, then returns null. The order of
	// the names corresponds to the order of the names stored
	// in the set.
	//
	public String[] getTemperatureSetNameList() {
		if(_temperatureTransformationSetList == null || _temperatureTransformationSetList.size() < 1) {
			return null;
		}
		
		int nsiz = _temperatureTransformationSetList.size();
		String[] nameList = new String[nsiz];
		for(int i = 0; i < nsiz; i++) {
			ForecastTransformationSet qpfSet = _temperatureTransformationSetList.get(i);
			if (qpfSet != null) {
				nameList[i] = qpfSet.getName();
			}
		}
		
		return nameList;
	}

	private int getNextPrecipIndex() {
		return _precipIndex++;
	}
	
	private int getNextTemperatureIndex() {
		return _temperatureIndex++;
	}
	
	/**
	 * Counts only precipitation sets; sizeTemperature gives the other count.
	 */
	public int size() {
		if(_precipTransformationSetList == null) {
			return 0;
		}
		else {
			return _precipTransformationSetList.size();
		}
	}
	
	public int sizeTemperature() {
		if(_temperatureTransformationSetList == null) {
			return 0;
		}
		else {
			return _temperatureTransformationSetList.size();
		}
	}

	/**
	 * write data to file
	 */
	public boolean saveData(RmaFile file) {
		// Builds a Transformations root holding the precipitation list element and then the
		// temperature one, each set writing itself into its list element through its own saveData;
		// both list elements are written even when empty.
		Element root = new Element("Transformations");
		Document doc = new Document(root);
		
		Element precip = new Element(PRECIP_TRANSFORMATION_LIST);
		root.addContent(precip);
		for (ForecastTransformationSet transformSet: _precipTransformationSetList) {
			transformSet.saveData(precip);
		}
		
		Element temperature = new Element(TEMP_TRANSFORMATION_LIST);
		root.addContent(temperature);
		for (ForecastTransformationSet transformSet: _temperatureTransformationSetList) {
			transformSet.saveData(temperature);
		}
		
		// Missing parent directories are created before the document is written.
		File directory = file.getParentFile();
		if(directory.exists() == false) {
			directory.mkdirs();
		}
		
		boolean success = XMLUtilities.saveDocument(doc, file);
		// The modified flag is cleared only when the document was written.
		if(success == true) {
			this.setModified(false);
		}
		return success;
	}
	
    protected boolean loadDocument(Document doc) {
		// Adds to whatever the lists already hold without clearing them; every set passes through
		// addQpfSet or addTemperatureSet, so a name already present is skipped and each stored
		// set's index is reassigned from the counter in document order.
		Element root = doc.getRootElement();
		Element precip = root.getChild(PRECIP_TRANSFORMATION_LIST);
		Element temp;
		if (precip != null) {
			List<Element> dataList = precip.getChildren("TransformationSet");
			for( Element dataElement : dataList) {
				ForecastTransformationSet transformationSet = new ForecastTransformationSet();
				transformationSet.loadData(dataElement);
				addQpfSet(transformationSet);
			}
		} else {
			// check our old conf file structure
			List<Element> dataList = root.getChildren("QpfDistributionSet");
			// In the older layout the QpfDistributionSet elements sit directly under the root and
			// are loaded as precipitation sets.
			for( Element dataElement : dataList) {
				ForecastTransformationSet transformationSet = new ForecastTransformationSet();
				transformationSet.loadData(dataElement);
				addQpfSet(transformationSet);
			}
		}
		
		temp = root.getChild(TEMP_TRANSFORMATION_LIST);
		if (temp != null) {
			List<Element> dataList = temp.getChildren("TransformationSet");
			for( Element dataElement : dataList) {
				ForecastTransformationSet transformationSet = new ForecastTransformationSet();
				transformationSet.loadData(dataElement);
				addTemperatureSet(transformationSet);
			}
		} else {
			// check our old conf file structure
			List<Element> dataList = root.getChildren("QpfDistributionSet");
			// This branch reads the same root QpfDistributionSet elements into the precipitation
			// list, where addQpfSet's name check returns the set already loaded for each name seen
			// above.
			for( Element dataElement : dataList) {
				ForecastTransformationSet transformationSet = new ForecastTransformationSet();
				transformationSet.loadData(dataElement);
				addQpfSet(transformationSet);
			}
		}

		// Returns true on every path that does not throw.
		return true;
    }
    
	public void replaceTransformationSet(ForecastTransformationSet set, ForecastTransformType type) {
		if (ForecastTransformType.PRECIP.equals(type)) {
			// The boolean from the replace call is dropped, so a set whose name is not stored is
			// ignored without notice.
			replaceQpfSet(set);
		} else {
			replaceTemperatureSet(set);
		}
	}
	
	public static void copyTransformationFiles(String fromDirectory, String toDirectory) throws IOException {
		// Both paths are joined with a forward slash; REPLACE_EXISTING overwrites a file already
		// at the destination, while a missing source or destination directory makes Files.copy
		// throw an IOException.
		Path fromFile = Paths.get(fromDirectory + "/" + TransformationSetManager.TRANSFORMATION_FILE_NAME);
		Path toFile = Paths.get(toDirectory + "/" + TransformationSetManager.TRANSFORMATION_FILE_NAME);
		Files.copy(fromFile, toFile, StandardCopyOption.REPLACE_EXISTING);		
	}

}
