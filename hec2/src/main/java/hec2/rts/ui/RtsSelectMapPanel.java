package hec2.rts.ui;

import com.rma.client.MapSchematic;
import com.rma.ui.SelectMapPanel;

import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import rma.swing.list.RmaListModel;

//begin RtsSelectMapPanel
class RtsSelectMapPanel extends SelectMapPanel {

   //begin RtsSelectMapPanel constructor
   RtsSelectMapPanel(RtsSelectMapDialog rtsSelectMapDialog) {
      super();
   }
   //end RtsSelectMapPanel constructor

   /**
    * Set up the form for the incoming windows.
    *
    * @param candidateMaps compatible map windows.
    */
   public void fillForm(List candidateMaps) {
      JRadioButton requestFocusOn = null; // The button to request focus on.

      RmaListModel model = new RmaListModel(true, candidateMaps);
      getExistingMapList().setModel(model);
      JRadioButton existingMapCheckBox = getExistingMapRadio();

      // A single candidate map is chosen outright and selected in the list.
      if (model.size() == 1) {
         // make existing map the default
         existingMapCheckBox.doClick(0);
         getExistingMapList().setSelectedIndex(0);
         existingMapCheckBox.setEnabled(true);
         requestFocusOn = existingMapCheckBox;
      }
      else if (model.size() > 1) {
         // look for the current map to be the default
         existingMapCheckBox.doClick(0);
         // With several maps, "existing map" is still the default choice.
         existingMapCheckBox.setEnabled(true);
         requestFocusOn = existingMapCheckBox;
         // find the current map
         for (int i = 0; i < model.getSize(); ++i) {
            // The first map that reports itself selected becomes the list selection; if none does,
            // nothing in the list is selected.
            MapSchematic s = (MapSchematic) model.get(i);
            if (s.isSelected()) {
               getExistingMapList().setSelectedIndex(i);
               break;
            }
         }
      }
      else { // model.size  < 1
         // disable the existing map radio button
         existingMapCheckBox.setEnabled(false);
         // Focus goes to the new-map choice instead.
         requestFocusOn = getNewMapRadio();
      }

      // The focus request is queued on the event thread rather than made directly.
      SwingUtilities.invokeLater(new RequestFocusRunnable(this, requestFocusOn));
   }
}
//end RtsSelectMapPanel
