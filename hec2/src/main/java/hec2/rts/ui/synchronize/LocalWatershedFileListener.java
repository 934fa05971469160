/*
 * Reacts to a file chooser's property changes by logging the property name and new value at FINE,
 * then calling the panel's static change handler.
 */
package hec2.rts.ui.synchronize;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

/**
 * Listens for changes in the local watershed selection.
 */
class LocalWatershedFileListener implements PropertyChangeListener {
    final SelectLocalWatershedPanel watershedPanel;

    LocalWatershedFileListener(SelectLocalWatershedPanel watershedPanel) {
        this.watershedPanel = watershedPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // There is no filtering by property name, so every change event triggers the handler; the
        // log uses the panel's logger name, not this class's.
        Logger.getLogger(SelectLocalWatershedPanel.class.getName()).fine("watershedFileChooser "
            + evt.getPropertyName() + " " + evt.getNewValue());
        SelectLocalWatershedPanel.fileChooserChanged(this.watershedPanel);
    }
}
