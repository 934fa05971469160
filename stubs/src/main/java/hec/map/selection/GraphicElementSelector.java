// Stand-in for the host framework's application-wide map element selection hub.
package hec.map.selection;

/** The one selection hub of the application: selections made on maps go to its listeners. */
public class GraphicElementSelector extends GraphicElementSelectionEventSupport {
    private static final GraphicElementSelector INSTANCE = new GraphicElementSelector();

    public static GraphicElementSelector getInstance() {
        return INSTANCE;
    }
}
