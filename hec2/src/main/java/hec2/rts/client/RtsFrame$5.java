package hec2.rts.client;

import java.awt.Component;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Selection model that refuses index changes while the focused component fails its input verifier.
 */
class RtsFrame$5 extends DefaultSingleSelectionModel {

    final RtsFrame rtsFrame;

    RtsFrame$5(RtsFrame paramRtsFrame) {
        rtsFrame = paramRtsFrame;
    }

    public void setSelectedIndex(int paramInt) {
        // keep the current selection while the focused component holds invalid input
        Component component = rtsFrame.getFocusOwner();
        // A null focus owner, a non-JComponent or a missing verifier never blocks the change.
        if (component instanceof JComponent) {
            InputVerifier inputverifier = ((JComponent)component).getInputVerifier();
            if ((inputverifier != null) && (!inputverifier.verify((JComponent)component)))
                return;
        }
        super.setSelectedIndex(paramInt);
    }
}
