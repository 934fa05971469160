/*
 * Forwards every action event to the stored DssPanel's selectDssPathAction, without reading
 * anything from the event itself.
 */
package hec2.rts.editors.testing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DssPathActionListener implements ActionListener {

  DssPathActionListener(ComputeConfigFileEditor.DssPanel dssPanel) {
    this.dssPanel = dssPanel;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    dssPanel.selectDssPathAction();
  }

  final ComputeConfigFileEditor.DssPanel dssPanel;
}
