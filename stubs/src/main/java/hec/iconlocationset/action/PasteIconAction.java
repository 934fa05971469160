// Stand-in for the host framework's icon action that pastes a copied icon's data onto another.
package hec.iconlocationset.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;

/** Copies the data sets, photos and scripts of the copied icon to the target icon. */
public class PasteIconAction extends AbstractAction {
    private final IconNode _source;
    private final IconNode _target;

    public PasteIconAction(IconNode source, IconNode target) {
        super("Paste");
        _source = source;
        _target = target;
        setEnabled(source != null && target != null && source != target);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        for (TsDataSetName d : _source.getDataNameList()) {
            TsDataSetName c = new TsDataSetName(d.filename(), d.getPathname());
            c.setOracleName(d.oracleName());
            c.setLayer(d.getLayer());
            c.modules.addAll(d.modules);
            c.iconTypes.addAll(d.iconTypes);
            _target.getDataNameList().add(c);
        }
        _target.getPhotos().addAll(_source.getPhotos());
        _target.getScriptInfoList().addAll(_source.getScriptInfoList());
        _target.setDirty(true, true);
    }
}
