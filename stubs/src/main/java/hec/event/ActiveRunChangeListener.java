// Stand-in for the host framework's listener for a change of the active forecast run.
package hec.event;

import javax.swing.event.ChangeEvent;

/** Told when the active run changes. */
public interface ActiveRunChangeListener extends java.util.EventListener {
    void activeRunChanged(ChangeEvent e);
}
