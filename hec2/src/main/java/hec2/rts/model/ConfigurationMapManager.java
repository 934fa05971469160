/*
 * Persists a configuration's map manager as a small XML file that stores its name, description and
 * the name of its stream alignment, and restores them on read by looking the alignment up in the
 * project. When built from a condition, it copies the condition's name and description and listens
 * to it. Saving writes the file first and then, on success, saves the condition and the condition
 * manager. Most map-object hooks are empty; only the map identifier, dependent managers and
 * coordinate system return data.
 */
package hec2.rts.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.model.ConditionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ConfigurationMapManager extends AbstractStudyIfcManager implements MapObjectInterface2, ModifiableListener {

    public static final String FILE_EXT = "cmm";
    private ConditionManager _conditionManager;
    private MapIdentifier _mapId;

    public ConfigurationMapManager() {
        super();
    }

    /**
     * Name and description are copied while modified events are ignored, so building the manager
     * from a condition does not mark it modified.
     */
    public ConfigurationMapManager(ConditionManager conditionManager, Condition cond) {
        this();
        _condition = cond;
        _condition.addModifiableListener(this);
        setIgnoreModifiedEvents(true);
        setName(_condition.getName());
        setDescription(_condition.getDescription());
        setIgnoreModifiedEvents(false);
        _conditionManager = conditionManager;

    }

    public boolean readData() {
        return readData(getFile());
    }

    /**
     * A null file counts as success with nothing read; a document that fails to load gives false.
     */
    public boolean readData(RmaFile rmaFile) {
        if (rmaFile == null) {
            return true;
        }

        Document doc = XMLUtilities.loadDocument(rmaFile);

        if (doc != null) {
            boolean success = false;
            setIgnoreModifiedEvents(true);
            // The finally block restores event handling even if loading throws, so later edits
            // still mark the manager modified.
            try {
                success = loadFromDocument(doc);
            } finally {
                setIgnoreModifiedEvents(false);
            }

            if (success && isModified()) {
                //don't set modified
                setModified(false);
            }

            return success;
        }
        return false;
    }

    /**
     * Returns false only when the document has no root; an alignment name the project cannot
     * resolve leaves the current alignment unchanged and still succeeds.
     */
    private boolean loadFromDocument(Document doc) {

        boolean success = true;

        Element rootElem = doc.getRootElement();
        if (rootElem == null) {
            return false;
        }

        XMLUtilities.loadNamedType(rootElem, this);
        String streamAlignmentName = rootElem.getAttributeValue("StreamAlignment");
        if (streamAlignmentName != null) {
            StreamAlignmentContainer sa = (StreamAlignmentContainer) getProject().getManager(streamAlignmentName, StreamAlignmentContainer.class);
            if (sa != null) {
                this.setAlignment(sa);
            }
        }

        return success;
    }

    /**
     * The condition and condition manager are saved, and the modified flag cleared, only after the
     * file write succeeds, so a failed write leaves the manager marked modified.
     */
    public boolean saveData(RmaFile rmaFile) {
        if (rmaFile == null) {
            return false;
        }

        Element rootElem = new Element("SchematicManager");
        Document doc = new Document(rootElem);

        // manager name & description
        XMLUtilities.saveNamedType(rootElem, this);

        StreamAlignmentIfc sa = this.getAlignment();
        if (sa != null) {
            rootElem.setAttribute("StreamAlignment", sa.getName());
        }

        boolean success = XMLUtilities.saveDocument(doc, rmaFile);

        if (success) {
            if (_condition != null) {
                _condition.save();
            }

            if (_conditionManager != null) {
                _conditionManager.saveData();
            }

            managerSavedMessage(true);
            setModified(false);
        } else {
            managerSavedMessage(false);
        }

        return success;

    }

    public void setMapIdentifier(MapIdentifier mapId) {
    }

    /**
     * Keeps the stored alignment name in step with the alignment, clearing it when the alignment
     * is null.
     */
    public void setAlignment(StreamAlignmentIfc value) {
        _alignment = value;
        if (_alignment != null) {
            _streamAlignmentName = _alignment.getName();
        } else {
            _streamAlignmentName = null;
        }
    }

    /**
     * Built lazily on first call with the current name; a later rename is not carried into the
     * cached identifier.
     */
    public MapIdentifier getMapIdentifier() {
        if (_mapId == null) {
            _mapId = new MapIdentifier();
            _mapId.setName(getName());
            _mapId.setIsManager(true);
            _mapId.setMapShown(true);
        }

        return _mapId;
    }

    public void setExtent(WorldRect worldRect) {
    }

    public WorldRect getExtent() {
        return null;
    }

    public void load() throws IOException {
    }

    public void unload() {
    }

    /**
     * Always holds exactly one entry, which is null when no alignment is set.
     */
    @Override
    public List getDependentManagers() {
        List<Object> list = new ArrayList<Object>(1);
        list.add(getAlignment());
        return list;
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        Project project = this.getProject();
        return project != null ? project.getCoordinateReferenceSystem() : null;
    }
}
