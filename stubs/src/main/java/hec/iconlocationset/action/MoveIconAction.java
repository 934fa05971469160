// Stand-in for the host framework's icon action that moves an icon to the next clicked map point.
package hec.iconlocationset.action;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;

import hec.iconlocationset.mode.Mode;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;
import hec.map.WorldPt;

/** After this action, the next click on the map moves the icon there. */
public class MoveIconAction extends AbstractAction {
    private final MapPanel _panel;
    private final IconNode _node;

    public MoveIconAction(MapPanel panel, Mode mode, IconNode node) {
        super("Move");
        _panel = panel;
        _node = node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (_panel == null || _node == null) {
            return;
        }
        _panel.viewport().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                WorldPt p = _panel.scale().lp2wp(me.getX(), me.getY());
                _node.setLocation(p.e, p.n);
                _panel.viewport().removeMouseListener(this);
                _panel.paintMap();
            }
        });
    }
}
