/*
 * Listener that openProject registers: when a project opens, it starts the factory's pending
 * cleanup thread unless the event's project is the no-project placeholder.
 */
package hec2.rts.factories;

class ProjectOpenedListener extends com.rma.event.ProjectAdapter {
    final NewWatershedFactory factory;
    public void projectOpened(com.rma.event.ProjectEvent evt) {
        if (!evt.getProject().isNoProject())
            NewWatershedFactory.getThread(this.factory).start();
    }
    ProjectOpenedListener(final NewWatershedFactory factory) {
        this.factory = factory;
    }
}
