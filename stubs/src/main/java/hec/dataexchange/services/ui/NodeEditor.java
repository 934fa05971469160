// Stand-in for the host framework's data-exchange editor: the editor shown for a selected node of
// the mapping tree.
package hec.dataexchange.services.ui;

import java.util.LinkedList;
import java.util.Map;

import javax.swing.JComponent;

public interface NodeEditor
{
	JComponent getEditorComponent();

	void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath);

	void clearForm();

	void saveForm();
}
