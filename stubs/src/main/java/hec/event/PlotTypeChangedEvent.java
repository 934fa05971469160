// Stand-in for the host framework's event telling that the user-defined plot types changed.
package hec.event;

/** The plot types changed. */
public class PlotTypeChangedEvent extends java.util.EventObject {
    public PlotTypeChangedEvent(Object source) {
        super(source);
    }
}
