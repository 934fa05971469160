/*
 * Loads a model's output data locations on a SwingWorker background thread and puts them into a
 * PostModelOutputTableModel on the event dispatch thread. The background step finds the plugin
 * from the program order item's name, sets or clears compute options on the alternative from the
 * model's forecast, and collects the plugin's output locations. done clears the model, adds every
 * location not linked to a previous model, then calls finishLoading and fires a data change.
 * Unlike MappedDataLoader, it adds locations with no name instead of skipping them.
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
class PostModelOutputLoader extends SwingWorker<List<DataLocation>, Void> {

		final MatchedProgramOrderItem linkInfo;
		final PostModelOutputTableModel tableModel;

		PostModelOutputLoader(PostModelOutputTableModel tableModel, MatchedProgramOrderItem linkInfo) {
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
			// Called before get(), so it runs whether or not the background load succeeded.
			PostModelOutputTableModel.clearLocations(tableModel);

			try {
				// get() does not block here. A failure in loadDataLocations or in the plugin
				// reaches this point as ExecutionException and is logged as severe, and then no
				// location is added.
				List<DataLocation> locations = get();
				if (locations != null) {
					for (DataLocation dl: locations) {
						// Locations linked to a previous model are left out; a location with a
						// null name is still added.
						if (dl.isLinkedToPreviousModel()) {
							continue;
						}
						PostModelOutputTableModel.addLocation(tableModel, dl);
					}
				}
			} catch (InterruptedException ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "Getting Data Locations interrupted.", ex);
			} catch (ExecutionException ex) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Getting Data Locations failed.", ex);
			}
			// finishLoading comes after every add and before the change event, on the success path
			// and on both failure paths.
			PostModelOutputTableModel.finishLoading(tableModel);
			tableModel.fireTableDataChanged();
		}

		private List<DataLocation> loadDataLocations( MatchedProgramOrderItem linkInfo) {
            List<DataLocation> ret = new ArrayList<>();
            String frameModelName = linkInfo.poi.getName();
            // With no plugin for this name the result is an empty list, not null.
            RtsPlugin plugin =(RtsPlugin) (RtsPluginManager.getPlugin( frameModelName)); 
            if( plugin != null){
                // Forecast values are stored on the alternative before the locations are
                // requested; with no forecast the options are set to null, so none from a previous
                // load remain.
                if (PostModelOutputTableModel.getForecast(tableModel) != null) {
                    ComputeOptions computeOptions = new ComputeOptions();
                    computeOptions.setSimulationName(PostModelOutputTableModel.getForecast(tableModel).getName());
                    computeOptions.setRunDirectory(PostModelOutputTableModel.getForecast(tableModel).getForecastDirectory());
                    computeOptions.setDssFilename(PostModelOutputTableModel.getForecast(tableModel).getForecastDSSFilename());
                    computeOptions.setRunTimeWindow(PostModelOutputTableModel.getForecast(tableModel).getRunTimeWindow());
                    computeOptions.setFpart( PostModelOutputTableModel.getFPartSource(tableModel).getFPart( linkInfo.mAlt));
                    linkInfo.mAlt.setComputeOptions(computeOptions);
                } else {
                    linkInfo.mAlt.setComputeOptions(null);
                }
                // Differs from MappedDataLoader's call only in this second argument, OUTPUT_LOCATIONS
                // instead of INPUT_LOCATIONS.
                List<DataLocation> loc = plugin.getDataLocations( linkInfo.mAlt, DataLocation.OUTPUT_LOCATIONS );
                // A null result from the plugin is treated as an empty list.
                if( loc != null){
                    ret.addAll(loc);
                }
            }
            return ret;
		}
}
