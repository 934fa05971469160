package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that deletes a row and marks the mapping table modified
class BasicNodeEditorSecondListener implements
		ActionListener {
	final BasicNodeEditor editor;

    BasicNodeEditorSecondListener(BasicNodeEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
    	BasicNodeEditor.invokeDeleteRow(editor);
    	// The table is flagged modified after the delete call, so the change counts as unsaved.
    	BasicNodeEditor.getMappingTable(editor).setModified(true);
    }
    
}
