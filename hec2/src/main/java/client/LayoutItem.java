/*
 * Pairs a plot layout with its controller; the layout's title is its display text.
 */
package client;

import hec.gfx2d.PlotLayout;

class LayoutItem {
  
  public LayoutItem(PlotController rtsController, PlotLayout plotLayout) {
    controller = rtsController;
    layout = plotLayout;
  }
  
  @Override
  public String toString() {
    return layout.getTitle();
  }

  final PlotController controller;
  PlotLayout layout;
}
