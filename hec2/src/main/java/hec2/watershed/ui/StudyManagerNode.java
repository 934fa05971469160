package hec2.watershed.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

/**
 * The project tree node of one of the study's data lists (conditions, computation points, impact
 * areas).
 */
public class StudyManagerNode extends ManagerNode
{
	private static final long serialVersionUID = 1L;

	public StudyManagerNode(ManagerProxy proxy) {
		super(proxy);
	}
}
