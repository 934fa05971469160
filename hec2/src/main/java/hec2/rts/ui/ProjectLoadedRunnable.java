/*
 * When run, reloads the model alternatives of the listener's plugin node through PluginNode's
 * static helper.
 */
package hec2.rts.ui;

class ProjectLoadedRunnable implements Runnable {
    final PluginNodeProjectListener listener;

    ProjectLoadedRunnable(PluginNodeProjectListener listener) {
        this.listener = listener;
    }

    public void run() {
        PluginNode.reloadModelAlternativesOf(this.listener.node);
    }
}
