/*
 * Keeps an ordered list of QPF distribution sets, looked up by name or by an integer id each set
 * carries, and saves them to or loads them from an XML document. Sets added through addQpfSet,
 * copyQpfSet or loading get ids from a counter that only grows, so an id stays with its set and is
 * not its list position. Name lookups use exact, case-sensitive equals, and adding or copying
 * keeps names unique by returning the set already held under that name. The XML root element holds
 * one child element per set, and each set writes and reads its own element.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The QpfManager holds the QPF distribution sets.
 *
 */
public class QpfManager extends AbstractXMLManager implements Serializable {

	/**
	 * Sets in insertion order, which is also the order saveData writes them.
	 */
	private List<QpfDistributionSet> _qpfSetList = new Vector<QpfDistributionSet>();
	/**
	 * Next id to hand out; getNextIndex returns it and then adds one, so ids run 0, 1, 2 in the
	 * order sets are added.
	 */
	private int _index = 0;


	public void init() {

	}
	public static QpfManager restoreObject(ObjectInputStream in)
		throws ClassNotFoundException, IOException
	{
		QpfManager qpfMgr = (QpfManager)in.readObject();
		return qpfMgr;
	}

	public QpfManager clone ()  throws CloneNotSupportedException {
		QpfManager mgr = (QpfManager)super.clone();
		return mgr;
	}

	/**
	 * Linear scan returning the first set whose name equals the argument exactly; null when the
	 * list is empty or no name matches.
	 */
	public QpfDistributionSet getQpfSet(String name) {
		if (_qpfSetList == null || _qpfSetList.size()< 1 ) {
			return null;
		}
		int n = _qpfSetList.size();
		for (int i=0; i<n; i++ ) {
			if (_qpfSetList.get(i).getName().equals(name) ) {
				return _qpfSetList.get(i);
			}
		}
		return null;
	}
	/**
	 * Matches on the id stored in each set, not the list position: after the set with id 0 is
	 * deleted from sets with ids 0, 1, 2, getQpfSet(1) still returns the set with id 1, now at
	 * position 0.
	 */
	public QpfDistributionSet getQpfSet(int index) {
		if (_qpfSetList == null || _qpfSetList.size()< 1 ) {
			return null;
		}
		int n = _qpfSetList.size();
		for (int i=0; i<n; i++ ) {
			if (_qpfSetList.get(i).getIndex() == index ) {
				return _qpfSetList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns a new list filled with the result of clone() on each set, or null rather than an
	 * empty list when there are no sets.
	 */
	public List<QpfDistributionSet> getQpfSetList() {
		if (_qpfSetList == null || _qpfSetList.size() < 1) {
			return null;
		}
		int nsiz = _qpfSetList.size();
		List<QpfDistributionSet> newList = new Vector<QpfDistributionSet>(nsiz);
		for (int i=0; i<nsiz;i++) {
			QpfDistributionSet qpfSet = (QpfDistributionSet)_qpfSetList.get(i).clone();
			newList.add(qpfSet);
		}
		return newList;
	}
	/**
	 * If a set with this name exists it is returned and no new one is made; otherwise a new set is
	 * appended.
	 */
	public QpfDistributionSet createQpfSet(String name, String description) {
		return addQpfSet(new QpfDistributionSet(name, description));
	}
	/**
	 * adds the qpf set unless a set with the same name is already in the list
	 * @param newQpfSet
	 * @return the set held in the list, or null if nothing was given
	 */
	public QpfDistributionSet addQpfSet(QpfDistributionSet newQpfSet) {
		if (_qpfSetList == null || newQpfSet == null) {
			return null;
		}
		
		// An existing name wins: the argument is dropped and the held set is returned, so callers
		// should keep using the returned object.
		QpfDistributionSet qpfSet = getQpfSet(newQpfSet.getName());
		if (qpfSet != null) {
			return qpfSet;
		}
		// Only a set that is really added takes an id, so a rejected duplicate does not use one
		// up.
		newQpfSet.setIndex(getNextIndex());
		_qpfSetList.add(newQpfSet);
		return newQpfSet;
	}
	
	public boolean replaceQpfSet(QpfDistributionSet newQpfSet) {
		if (_qpfSetList == null || newQpfSet == null) {
			return false;
		}
		
		// Finds the held set by name; the new set takes over both its id and its list position, so
		// lookups by id keep working.
		QpfDistributionSet qpfSet = getQpfSet(newQpfSet.getName());
		if (qpfSet != null) {
			int index = qpfSet.getIndex();
			newQpfSet.setIndex(index);
			// the set index is an id, not the position in the list
			int position = this._qpfSetList.indexOf(qpfSet);
			this._qpfSetList.set(position, newQpfSet);
			setModified(true);
			return true;
		}
		return false;
		
	}
	
	/**
	 * Removes only the first set whose name equals the argument exactly and returns true; returns
	 * false if none matches.
	 */
	public boolean deleteQpfSet(String name) {
		if (_qpfSetList == null || _qpfSetList.size() < 1) {
			return false;
		}
		int n = _qpfSetList.size();
		for (int i = 0; i < n; i++) {
			if (_qpfSetList.get(i).getName().equals(name)) {
				_qpfSetList.remove(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * creates a new qpf set by copying from existing qpfset
	 * @param fromName name of existing qpf set
	 * @param toName name of new qpf set
	 * @param newDescription
	 * @return the added set, or null if no set has the name fromName
	 */
	public QpfDistributionSet copyQpfSet(String fromName, String toName, String newDescription) {
		QpfDistributionSet qpfSet = getQpfSet(fromName);
		if (qpfSet == null) {
			return null;
		}
		// The copy goes through addQpfSet, so it gets a fresh id; if toName is already used, the
		// set held under that name is returned instead of the copy.
		QpfDistributionSet newQpfSet = (QpfDistributionSet)qpfSet.clone();
		newQpfSet.setName(toName);
		newQpfSet.setDescription(newDescription);
		
		return addQpfSet(newQpfSet);
		
	}
	
	/**
	 * Looks up by id, not position; an unknown id leaves everything unchanged. The new name is not
	 * checked against other sets.
	 */
	public void renameQpfSet(int index, String toName) {
		QpfDistributionSet qpfSet = getQpfSet(index);
		if (qpfSet == null) {
			return;
		}
		qpfSet.setName(toName);
	}
	/**
	 * returns an array of string of qpf set names
	 * @return the names, or null if there are no sets
	 */
	public String[] getQpfSetNameList() {
		if (_qpfSetList == null || _qpfSetList.size() < 1) {
			return null;
		}
		int nsiz = _qpfSetList.size();
		// One slot per list position; a null entry in the list leaves its slot null.
		String[] nameList = new String[nsiz];
		for (int i=0; i<nsiz;i++) {
			QpfDistributionSet qpfSet = _qpfSetList.get(i);
			if (qpfSet != null) {
				nameList[i] = qpfSet.getName();
			}
		}
		return nameList;
	}
	
	private int getNextIndex() {
		return _index++;
	}
	
	
	public int size() {
		if (_qpfSetList == null) {
			return 0;
		}
		return _qpfSetList.size();
	}

	/**
	 * save out the data to an xml file
	 * @param file
	 * @return true, data are saved successfully; false otherwise
	 */
	public boolean saveData(RmaFile file) {
		// Each set appends its own element under this root, in list order.
		Element root = new Element("QpfDistributionList");
		Document doc = new Document(root);
		for (QpfDistributionSet qpfSet:this._qpfSetList) {
			qpfSet.saveData(root);
		}
		// Parent directories are created first so the write can go into a folder that does not
		// exist yet.
		File directory = file.getParentFile();
		if (!directory.exists()) {
			directory.mkdirs();
		}

		boolean success = XMLUtilities.saveDocument( doc, file );
		if (success) {
			// The modified flag is cleared only when the document was written.
			setModified(false);
		}
		return success;
	}

	/**
	 * load xml data into the qpf distribution list
	 */
	protected boolean loadDocument(Document doc) {
		Element root = doc.getRootElement();
		// Only direct children named QpfDistributionSet are read; other children are ignored.
		List<Element> dataList = root.getChildren("QpfDistributionSet");
		for (Element dataElement: dataList) {
			QpfDistributionSet qpfSet = new QpfDistributionSet();
			qpfSet.loadData(dataElement);
			// Loaded sets are appended to any sets already held and go through addQpfSet, so each
			// gets a new id from the counter and a later set whose name was already seen is
			// dropped.
			addQpfSet(qpfSet);
		}
		return true;
	}
}
