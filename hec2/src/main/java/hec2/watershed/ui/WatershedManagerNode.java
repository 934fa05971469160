package hec2.watershed.ui;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.ManagerNode;

import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyManager;

/**
 * The project tree folder of the watershed's study data lists; each list is shown by a
 * {@link StudyManagerNode}.
 */
public class WatershedManagerNode extends AbstractContainerNode
{
	private static final long serialVersionUID = 1L;

	public WatershedManagerNode(String label) {
		super(label);
	}

	@Override
	public String getManagerType() {
		return StudyManager.class.getName();
	}

	/** Holds the study lists and the conditions. */
	@Override
	public boolean canHoldManager(ManagerProxy proxy) {
		return super.canHoldManager(proxy) || ConditionManager.class.getName().equals(proxy.getClassName());
	}

	@Override
	public void loadManagers(Project project) {
		addManagerNodes(project);
	}

	@Override
	protected ManagerNode createManagerNode(ManagerProxy proxy) {
		return new StudyManagerNode(proxy);
	}
}
