package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.io.DataStorage;
import hec.model.CommonDataList;
import hec.model.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A study's list of data objects of one kind (conditions, computation points, impact areas), kept
 * as a manager of the watershed. The objects are read and written by the data storage the list
 * is given.
 */
public class StudyManager extends CommonDataList implements Manager
{
	private String _name;
	private String _description;
	private RmaFile _file;
	private boolean _modified;
	private DataStorage _dataStorage;

	public StudyManager(String className) {
		super(className);
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public RmaFile getFile() {
		return _file;
	}

	public void setFile(RmaFile file) {
		_file = file;
	}

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		_modified = modified;
	}

	public List getDependentManagers() {
		return new ArrayList<>();
	}

	public DataStorage getDataStorage() {
		return _dataStorage;
	}

	public void setDataStorage(DataStorage storage) {
		_dataStorage = storage;
	}

	/** Adds a new object to the list and marks the list changed. */
	public void addNewObject(DataObject object) {
		add(object);
		setModified(true);
	}

	/** Marks the list saved; its objects are written by their data storage as they change. */
	public boolean saveData() {
		setModified(false);
		return true;
	}

	/**
	 * The objects of the current watershed's study lists whose type name starts with the kind,
	 * such as "Levee" or "ComputationPoint".
	 */
	public static List<DataObject> getObjectsOfKind(String kind) {
		List<DataObject> list = new ArrayList<>();
		Project project = Project.getCurrentProject();
		if (project != null) {
			for (StudyManager mgr : project.getManagerListForType(StudyManager.class)) {
				for (DataObject o : mgr.getObjects()) {
					if (o != null && o.getClass().getSimpleName().startsWith(kind)) {
						list.add(o);
					}
				}
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return _name;
	}
}
