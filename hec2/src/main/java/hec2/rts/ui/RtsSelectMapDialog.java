/*
 * Map selection dialog limited to map windows of the one tab type given at construction. fillForm
 * lists the matching windows in an RtsSelectMapPanel, then leaves it to the base dialog to decide
 * whether to show itself.
 */
package hec2.rts.ui;

import com.rma.ui.SelectMapDialog;
import com.rma.ui.SelectMapPanel;

import hec2.rts.map.RtsMapSchematic;

import java.awt.Frame;
import java.util.List;

//begin RtsSelectMapDialog
public class RtsSelectMapDialog extends SelectMapDialog {

   private RtsTabType _mapType;

   //begin RtsSelectMapDialog constructor
   public RtsSelectMapDialog(Frame parent, RtsTabType type) {
      super(parent);

      _mapType = type;
   }
   //end RtsSelectMapDialog constructor

   public void fillForm() {
      List candidateMaps = RtsMapSchematic.findMapWindowForType(_mapType);

      _selectMapPanel.fillForm(candidateMaps);

      decideToSetVisible();
   }

   protected SelectMapPanel createSelectMapPanel() {
      return new RtsSelectMapPanel(this);
   }
}
//end RtsSelectMapDialog
