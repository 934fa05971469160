/*
 * Packages the activation of one forecast run node as a Runnable so that whoever receives it can
 * execute the change later.
 */
package hec2.rts.ui.tree;

/**
 * Marks the given forecast run node as active.
 */

class ForecastRunActivator implements Runnable {

    final ForecastRunTreeNode runNode;
    final ForecastTreeNode forecastNode;

    ForecastRunActivator(ForecastTreeNode forecastNode, ForecastRunTreeNode runNode) {
        this.forecastNode = forecastNode;
        this.runNode = runNode;
    }

    @Override
    public void run() {
        runNode.setActive(true);
    }
}
