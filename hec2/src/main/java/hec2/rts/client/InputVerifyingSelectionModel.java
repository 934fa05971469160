/*
 * Single-selection model that refuses a selection change while the frame's focused component fails
 * its InputVerifier, so the user stays where the invalid input is.
 */
package hec2.rts.client;

import java.awt.Component;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.InputVerifier;
import javax.swing.JComponent;

class InputVerifyingSelectionModel extends DefaultSingleSelectionModel {

    final RtsFrame rtsFrame;

    InputVerifyingSelectionModel(RtsFrame rtsFrame) {
        this.rtsFrame = rtsFrame;
    }

    public void setSelectedIndex(int index) {
        // keep the current selection while the focused component holds invalid input
        Component component = rtsFrame.getFocusOwner();
        if (component instanceof JComponent) {
            InputVerifier verifier = ((JComponent)component).getInputVerifier();
            // With no verifier, or a focus owner that is not a JComponent (including null), the
            // change goes through.
            if ((verifier != null) && (!verifier.verify((JComponent)component)))
                return;
        }
        super.setSelectedIndex(index);
    }
}
