package hec2.rts.ui;

/**
 * Wraps the icon combo box sync as a Runnable so it can be run as a task.
 */
class SyncComboBoxesTask implements Runnable {

    final DataVisTab dataVisTab;
    
    SyncComboBoxesTask(DataVisTab dataVisTab) {
        this.dataVisTab = dataVisTab;
    }

    @Override
    public void run() {
        // Sync the icon combo boxes' state with the maps
        dataVisTab._iconComboBoxesPanel.syncStateWithMaps();
    }
}
