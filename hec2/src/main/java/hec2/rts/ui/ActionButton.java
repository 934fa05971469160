/*
 * Button driven by a Swing Action whose tooltip can reveal the Action's implementing class.
 */
package hec2.rts.ui;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

class ActionButton extends JButton {

    final ForecastModelsPanel panel;
    
    ActionButton( ForecastModelsPanel panel, Action action ) {
        super(action);
        this.panel = panel;
    }
    
    @Override
    public String getToolTipText( MouseEvent e) {
        // Only with Alt, Shift and Control all held is the class name shown; otherwise, or with no
        // Action, the normal tooltip is returned.
        if (e.isAltDown() && e.isShiftDown() && e.isControlDown()) {
            Action a = getAction();
            if (a != null) {
                Class c = a.getClass();
                return c.getName();
            }
        }
        return super.getToolTipText(e);
    }
}
