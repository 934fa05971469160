package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.model.CommonDataList;

import hec2.model.ProgramOrderManager;
import hec2.watershed.ui.WatershedManagerNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * A study project: a watershed with its study data lists (conditions, computation points,
 * impact areas), its stream alignment, and the program orders of its models.
 */
public class StudyProject extends Project
{
	private transient ProgramOrderManager _programOrderManager;

	public StudyProject(RmaFile projectFile) {
		super(projectFile);
	}

	/** The name of the program order file in the watershed's shared folder. */
	protected String getProgramOrderManagerFileName() {
		return "programOrder.xml";
	}

	/** The watershed's program orders, read from their file on the first call. */
	public ProgramOrderManager getProgramOrderManager() {
		if (_programOrderManager == null && getProjectDirectory() != null) {
			File file = new File(new File(getProjectDirectory(), "shared"), getProgramOrderManagerFileName());
			_programOrderManager = new ProgramOrderManager(file);
		}
		return _programOrderManager;
	}

	/**
	 * Creates the study's data lists it lacks (computation points, impact areas), each saved in
	 * its own file in the watershed's shared folder.
	 */
	public void createStudyManagers() {
		StudyManager[] lists = {new ComputationPointManager(), new ImpactAreaManager(), new OtherProjectManager()};
		String[] names = {"Computation Points", "Impact Areas", "Projects"};
		for (int i = 0; i < lists.length; i++) {
			if (getCommonDataList(lists[i].getClassName()) == null) {
				lists[i].setName(names[i]);
				lists[i].setFile(new RmaFile(getManagerFileName("shared", names[i], "." + lists[i].getClass().getSimpleName().toLowerCase())));
				addManager(lists[i]);
				lists[i].saveData();
			}
		}
	}

	/** The study's data lists among the watershed's managers. */
	public List<CommonDataList> getCommonDataLists() {
		return new ArrayList<>(getManagerListForType(CommonDataList.class));
	}

	/** The study's data list of the class named (e.g. its conditions), null when it has none. */
	public CommonDataList getCommonDataList(String className) {
		for (CommonDataList list : getCommonDataLists()) {
			if (className.equals(list.getClassName())) {
				return list;
			}
		}
		return null;
	}

	/** The project tree folder of the class, null when the project has none. */
	public MutableTreeNode getContainerNode(Class<?> nodeClass) {
		for (MutableTreeNode node : getContainerNodes()) {
			if (nodeClass.isInstance(node)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Fills the folders of the study's data lists (its measures: conditions, computation points,
	 * impact areas) with the nodes of the watershed's lists; called once the folders are added.
	 */
	protected void addMeasuresNodeMappings() {
		for (MutableTreeNode node : getContainerNodes()) {
			if (node instanceof WatershedManagerNode) {
				((WatershedManagerNode) node).loadManagers(this);
			}
		}
	}

	/** The watershed's first stream alignment, null when it has none. */
	public StreamAlignmentContainer getDefaultAlignment() {
		List<StreamAlignmentContainer> list = getManagerListForType(StreamAlignmentContainer.class);
		return list.isEmpty() ? null : list.get(0);
	}
}
