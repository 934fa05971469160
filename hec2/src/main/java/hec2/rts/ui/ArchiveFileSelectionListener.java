/*
 * Reacts to selected-file property change events for an ArchiveFilePanel: a selected file whose
 * absolute path ends in .zip fills in the panel's details, and any other file, or no selection,
 * clears the panel.
 */
package hec2.rts.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

class ArchiveFileSelectionListener implements PropertyChangeListener
{
    final ArchiveFilePanel panel;
    ArchiveFileSelectionListener(ArchiveFilePanel archiveFilePanel)
    {
        panel = archiveFilePanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        if ("SelectedFileChangedProperty".equals(propertyName))
        {
            // The cast expects the new value to be a File or null. The suffix test is
            // case-sensitive, so a name ending in .ZIP clears the panel.
            File selected = (File) evt.getNewValue();
            if (selected != null
                    && selected.getAbsolutePath().endsWith(".zip"))
            {
                panel.fillInFileDetails(selected);
            }
            else
            {
                panel.clearPanel();
            }
        }
    }
}
