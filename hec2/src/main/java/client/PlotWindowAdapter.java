/*
 * Passes a window-close request on to the plot controller, which decides how the plot window
 * closes.
 */
package client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotWindowAdapter extends WindowAdapter
{
  final PlotController controller;
  
  PlotWindowAdapter(PlotController pc)
  {
    super();
    controller = pc;
  }
  
  @Override
  public void windowClosing(WindowEvent we)
  {
    controller.closeWindow();
  }

}
