package client;

/**
 * {@link Runnable} that selects the first entry of the controller's plot layout combo box.
 */
class SelectFirstTabTask implements Runnable {

  /**
   * Keeps the controller; the combo box is looked up only when run.
   */
  SelectFirstTabTask(PlotController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    PlotController.getPlotLayoutCombo(controller).setSelectedIndex(0);
  }

  final PlotController controller;
}
