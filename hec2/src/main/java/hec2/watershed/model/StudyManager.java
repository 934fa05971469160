package hec2.watershed.model;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec.io.DataStorage;
import hec.model.CommonDataList;
import hec.model.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A study's list of data objects of one kind (conditions, computation points, impact areas), kept
 * as a manager of the watershed in its own file.
 */
public class StudyManager extends CommonDataList implements Manager
{
	private DataStorage _dataStorage;

	public StudyManager(String className) {
		super(className);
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
}
