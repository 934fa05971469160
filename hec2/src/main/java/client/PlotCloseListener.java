package client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PlotCloseListener
  implements ButtonCmdPanelListener
{
  /**
   * The controller owns the plot window that this listener closes.
   */
  final PlotController controller;
  
  PlotCloseListener(PlotController plotController) {
    controller = plotController;
  }
  
  /**
   * buttonCmdActionPerformed - part of implementation
   *
   * @param event the event passed into the listener
   */
  @Override
  public void buttonCmdActionPerformed(ActionEvent event) {
    // Only command ID 256 closes the plot window; every other ID is ignored.
    switch (event.getID()) {
      case 256:
        controller.closeWindow();
        break;
      default: // ignore
        break;
    }
  }
}
