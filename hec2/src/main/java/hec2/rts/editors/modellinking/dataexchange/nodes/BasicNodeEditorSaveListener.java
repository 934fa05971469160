package hec2.rts.editors.modellinking.dataexchange.nodes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that adds a row and marks the mapping table modified
class BasicNodeEditorSaveListener implements
		ActionListener {
	final BasicNodeEditor editor;

    BasicNodeEditorSaveListener(BasicNodeEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
    	BasicNodeEditor.invokeAddRow(editor);
    	// The table is flagged modified after the row is added, so the change counts as unsaved.
    	BasicNodeEditor.getMappingTable(editor).setModified(true);
    }
    
}
