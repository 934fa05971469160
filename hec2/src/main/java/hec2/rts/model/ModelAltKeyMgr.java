/*
 * Keeps a key string for each model alternative, grouped by program name, and persists them as
 * XML. loadDocument replaces the whole in-memory table from a ForecastRunKeyMgr document. saveData
 * writes the table back in the same Keys, then program, then alternative layout. The lookup and
 * set methods search one program's list in order and compare alternative names exactly.
 */
package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

/**
 * a Manager for Model Alternative Keys for various programs.
 * Keeps the keys of each program by Model Alternative name.
 */

public class ModelAltKeyMgr extends AbstractXMLManager {

    /**
     * Program name mapped to its list of keys. Each list holds at most one entry per alternative
     * name when filled through setKeyFor.
     */
    private Map<String, List<ModelAltKey>> _keyTable = new HashMap<>();

    /**
     * @return true if the data in the xml Document has been
     *         loaded. Returns false if not able to load the data
     */
    protected boolean loadDocument(Document doc) {
        if (doc == null) {
            return false;
        }

        Element root = doc.getRootElement();
        String rootName = root.getName();
        // Checking the root first means a wrong file leaves the current table untouched.
        if (!"ForecastRunKeyMgr".equals(rootName)) {
            System.out.println("loadDocument:not a ForecastRunKeyMgr file ");
            return false;
        }
        // Cleared before parsing, so after a successful load no entries from before the load
        // remain.
        _keyTable.clear();
        XMLUtilities.loadNamedType(root, this);

        Element keysElements = root.getChild("Keys");
        if (keysElements == null) {
            return true;
        }

        List programList = keysElements.getChildren();

        for (int p = 0; p < programList.size(); p++) {
            Element programElement = (Element) programList.get(p);
            String progName = programElement.getName();
            List modelAltElements = programElement.getChildren();
            List keyList = new ArrayList(modelAltElements.size());
            for (int i = 0; i < modelAltElements.size(); i++) {
                Element keyElement = (Element) modelAltElements.get(i);
                ModelAltKey mak = new ModelAltKey();
                // Entries whose load fails are dropped, and the rest of the program's list is
                // still read.
                if (mak.load(keyElement)) {
                    keyList.add(mak);
                }
            }
            // If two program elements share a name, the one read later replaces the earlier list.
            _keyTable.put(progName, keyList);
        }
        return true;
    }

    /**
     * @param file The file to be saved
     * @return boolean Indicates whether the file was written
     */
    public boolean saveData(RmaFile file) {
        Element root = new Element("ForecastRunKeyMgr");
        Document doc = new Document(root);
        XMLUtilities.saveNamedType(root, this);

        Element keysElement = new Element("Keys");
        root.addContent(keysElement);

        Set programKeys = _keyTable.keySet();
        for (Iterator it = programKeys.iterator(); it.hasNext(); ) {
            String program = (String) it.next();
            // create an element with the program name
            Element prog = new Element(program);
            keysElement.addContent(prog);
            List keyList = (List) _keyTable.get(program);
            for (int i = 0; i < keyList.size(); i++) {
                ModelAltKey mak = (ModelAltKey) keyList.get(i);
                mak.save(prog);
            }
        }
        // The result depends only on the file write. Map iteration order is not fixed, so program
        // elements may come out in any order.
        return writeXMLFile(doc, file);
    }


    /**
     * @param modelAltName the name of the Model Alternative
     * @return the associated key, or null if none is found
     */
    public String getKeyFor(String program, String modelAltName) {
        if (program == null || modelAltName == null) {
            return null;
        }
        List keyList = (List) _keyTable.get(program);
        if (keyList == null) {
            return null;
        }
        // Returns the key of the first entry whose alternative name matches exactly. A null or
        // unknown program gives null.
        for (int i = 0; i < keyList.size(); i++) {
            ModelAltKey mak = (ModelAltKey) keyList.get(i);
            String alt = mak.getModelAltName();
            if (modelAltName.equals(alt)) {
                return mak.getKey();
            }
        }

        return null;
    }

    public void setKeyFor(String program, String modelAltName, String key) {
        if (program == null || modelAltName == null || key == null) {
            return;
        }
        // Creates a program's list the first time a key is set for it, so after the null checks
        // the later steps always have a list.
        List keyList = (List) _keyTable.get(program);
        if (keyList == null) {
            keyList = new ArrayList();
            _keyTable.put(program, keyList);
        }
        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            ModelAltKey mak = (ModelAltKey) keyList.get(i);
            String name = mak.getModelAltName();
            if (modelAltName.equals(name)) {
                mak.setKey(key);
                return;
            }
        }
        // did not already exist, so make a new one
        // setup the entry
        ModelAltKey mak = new ModelAltKey();
        // Appended only when no existing entry had this alternative name. Otherwise the loop above
        // updates that entry's key in place.
        mak.setModelAltName(modelAltName);
        mak.setModelAltProgram(program);
        mak.setKey(key);
        keyList.add(mak);
    }


    /**
     * Returns the live map, so changes made through it change this manager's data and what
     * saveData writes.
     */
    public Map<String, List<ModelAltKey>> getKeyTable() {
        return _keyTable;
    }


    public boolean hasKey(String Program, String Key) {

        if (Program == null || Key == null) {
            return false;
        }
        List keyList = (List) _keyTable.get(Program);
        if (keyList == null) {
            return false;
        }
        for (int i = 0; i < keyList.size(); i++) {
            ModelAltKey mak = (ModelAltKey) keyList.get(i);
            // Compares keys without regard to case, unlike getKeyFor's exact match on alternative
            // names, and skips null entries.
            if (mak != null && Key.equalsIgnoreCase(mak.getKey())) {
                return true;
            }
        }
        return false;
    }

}
