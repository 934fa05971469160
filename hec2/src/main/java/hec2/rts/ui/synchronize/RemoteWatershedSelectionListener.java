/*
 * Watches a watershed chooser's property changes and, for file, directory or path selections,
 * copies the chooser's identifier into the panel and asks the panel to refresh.
 */
package hec2.rts.ui.synchronize;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for changes in the remote watershed selection.
 */
class RemoteWatershedSelectionListener implements PropertyChangeListener {
    final SelectRemoteWatershedPanel remotePanel;

    RemoteWatershedSelectionListener(SelectRemoteWatershedPanel panel) {
        this.remotePanel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Names are compared as exact literal strings; any other property name leaves the panel
        // untouched.
        if (evt.getPropertyName().equals("FILE_SELECTED_PROPERTY")
            || evt.getPropertyName().equals("DIRECTORY_SELECTED_PROPERTY")
            || evt.getPropertyName().equals("PATHS_SELECTED_PROPERTY")) {
            // The field is written before refreshSelection is called, so it already holds the new
            // identifier when the refresh runs.
            this.remotePanel._selectedWatershedId = (SelectRemoteWatershedPanel.getWatershedChooser(
                this.remotePanel)).getIdentifier();
            SelectRemoteWatershedPanel.refreshSelection(this.remotePanel);
        }
    }
}
