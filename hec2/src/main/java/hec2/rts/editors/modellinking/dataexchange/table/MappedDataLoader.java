/*
 * Loads a model's input data locations on a SwingWorker background thread and then puts them into
 * a MappedDataTableModel on the event dispatch thread. The background step finds the plugin named
 * by the linked program order item, sets or clears compute options on its alternative from the
 * table model's forecast, and asks the plugin for input locations. done clears the model's
 * locations, adds each returned location except those linked to a previous model or with no name,
 * and fires a data change. Like any SwingWorker, an instance runs only once.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Background loading of the data locations.
 */
class MappedDataLoader extends SwingWorker<List<DataLocation>, Void> {

		final MatchedProgramOrderItem linkInfo;
		final MappedDataTableModel tableModel;

		MappedDataLoader( MappedDataTableModel tableModel, MatchedProgramOrderItem linkInfo) {
			this.tableModel = tableModel;
			this.linkInfo = linkInfo;
		}

		@Override
		protected List<DataLocation> doInBackground() throws Exception {
			List<DataLocation> locations = loadDataLocations( linkInfo);
			return locations;
		}

		@Override
		protected void done() {
			// Called before get(), so the clear happens on success and failure alike, and nothing
			// is added after it when loading failed.
			MappedDataTableModel.clearLocations(tableModel);

			try {
				// done runs after doInBackground has finished, so get() returns at once; an
				// exception thrown in the background arrives here wrapped in ExecutionException.
				List<DataLocation> locations = get();
				if (locations != null) {
					for (DataLocation dl: locations) {
						if (dl.isLinkedToPreviousModel()) {
							continue;
						}
						if (dl.getName() == null) {
							Logger.getLogger(getClass().getName()).log(Level.WARNING, "Data Location with no name skipped.");
							continue;
						}
						MappedDataTableModel.addLocation(tableModel, dl);
					}
				}
			} catch (InterruptedException ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "Getting Data Locations interrupted.", ex);
			} catch (ExecutionException ex) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Getting Data Locations failed.", ex);
			}

			// Fired on every path, including both catch blocks, so the table redraws after the
			// clear.
			tableModel.fireTableDataChanged();
		}

		private List<DataLocation> loadDataLocations( MatchedProgramOrderItem linkInfo) {
            List<DataLocation> ret = new ArrayList<>();
            String frameModelName = linkInfo.poi.getName();
            // The plugin is looked up by the program order item's name; with no plugin the list
            // stays empty and done adds nothing.
            RtsPlugin plugin =(RtsPlugin) (RtsPluginManager.getPlugin( frameModelName)); 
            if( plugin != null){
                // The compute options are set on the alternative before the plugin is asked for
                // locations. Without a forecast they are set to null, which drops options left
                // from an earlier load.
                if (MappedDataTableModel.getForecast(tableModel) != null) {
                    ComputeOptions computeOptions = new ComputeOptions();
                    computeOptions.setSimulationName(MappedDataTableModel.getForecast(tableModel).getName());
                    computeOptions.setRunDirectory(MappedDataTableModel.getForecast(tableModel).getForecastDirectory());
                    computeOptions.setDssFilename(MappedDataTableModel.getForecast(tableModel).getForecastDSSFilename());
                    computeOptions.setRunTimeWindow(MappedDataTableModel.getForecast(tableModel).getRunTimeWindow());
                    computeOptions.setFpart( MappedDataTableModel.getFPartSource(tableModel).getFPart( linkInfo.mAlt));
                    linkInfo.mAlt.setComputeOptions(computeOptions);
                } else {
                    linkInfo.mAlt.setComputeOptions(null);
                }
                List<DataLocation> loc = plugin.getDataLocations( linkInfo.mAlt, DataLocation.INPUT_LOCATIONS );
                // A null result from the plugin counts as no locations.
                if( loc != null){
                    ret.addAll(loc);
                }
            }
            return ret;
		}
}
