/*
 * Rebuilds a DataVisTab's action panel whenever a VisualizationPlugin fires a change event: the
 * panel is cleared, titled with the plugin's name, filled with one button per plugin action, then
 * shown through DataVisTab.showActionPanel. Null events and events from other sources leave the
 * panel as it was. The panel is fetched through DataVisTab.actionPanelOf on each use, so the
 * listener keeps only the tab.
 */
package hec2.rts.ui;

import hec2.plugin.action.WrapperAction;
import hec2.rts.plugin.VisualizationPlugin;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;

@SuppressWarnings("serial")
class VisualizationPluginListener implements ChangeListener {
     final DataVisTab visTab;

     VisualizationPluginListener(DataVisTab visTab) {
          this.visTab = visTab;
     }

     @Override
     public void stateChanged(ChangeEvent event) {
          if (event != null && event.getSource() instanceof VisualizationPlugin) {
               VisualizationPlugin plugin = (VisualizationPlugin) event.getSource();
               // Cleared first so buttons from the previously selected plugin do not accumulate.
               DataVisTab.actionPanelOf(this.visTab).removeAll();
               DataVisTab.actionPanelOf(this.visTab).setBorder(new TitledBorder(plugin.getName()));
               // Raw list whose elements are cast to Action. An empty list leaves the panel empty
               // but still titled and shown.
               List actions = plugin.getVisualizationActions();
               for (int i = 0; i < actions.size(); i++) {
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    // Together with a REMAINDER gridwidth, RELATIVE placement puts each button
                    // on its own row.
                    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
                    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
                    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                    gridBagConstraints.weightx = 0.0;
                    gridBagConstraints.weighty = 0.0;
                    // Only the last button gets vertical weight, so spare height falls below it
                    // and the column stays at the top.
                    if (i == actions.size() - 1) {
                         gridBagConstraints.weighty = 0.01;
                    }
                    gridBagConstraints.anchor = GridBagConstraints.NORTH;
                    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.insets = RmaInsets.INSETS0500;
                    // Each action must have a "Name" value, because its toString becomes the
                    // button text set after the WrapperAction is built.
                    JButton button = new JButton(new WrapperAction((Action) actions.get(i)));
                    button.setText(((Action) actions.get(i)).getValue("Name").toString());
                    DataVisTab.actionPanelOf(this.visTab).add(button, gridBagConstraints);
               }
               // Called only after every button is added, so the panel appears complete.
               DataVisTab.showActionPanel(this.visTab, true);
          }
     }
}
