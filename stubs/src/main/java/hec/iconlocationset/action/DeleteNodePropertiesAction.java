// Stand-in for the host framework's icon action that deletes an icon from its set.
package hec.iconlocationset.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

/** Removes the icon from the set and saves the set. */
public class DeleteNodePropertiesAction extends AbstractAction {
    private final IconLocationSet _set;
    private final IconNode _node;

    public DeleteNodePropertiesAction(IconLocationSet set, IconNode node) {
        super("Delete");
        _set = set;
        _node = node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (_set != null && _node != null && _set.removeNode(_node)) {
            _set.saveData();
        }
    }
}
