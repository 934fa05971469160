/*
 * Builds a frame holding a newly created models panel, loads that panel's tree, and shows the
 * frame at 600 by 400 pixels.
 */
package hec2.rts.ui.synchronize;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;

/**
 * Shows a SelectSynchModelsPanel in a standalone frame.
 */
final class SynchModelsPanelViewer implements Runnable {
    @Override
    public void run() {
        final int NUM_MODELS = 1;
        final JFrame frame = new JFrame();
        frame.setLayout(new GridBagLayout());
        SelectSynchModelsPanel tree = new SelectSynchModelsPanel();
        // The tree is loaded before the panel is added, so the frame shows its content when it
        // first appears.
        SelectSynchModelsPanel.reloadTreeFromPanel(tree);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        frame.add(tree, c);

        frame.setSize(600, 400);
        frame.setVisible(Boolean.TRUE);
        // DISPOSE_ON_CLOSE releases only this frame when it is closed, instead of exiting the
        // application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    }
}
