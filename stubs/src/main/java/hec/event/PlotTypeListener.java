// Stand-in for the host framework's listener for plot type changes.
package hec.event;

/** Told when the plot types change. */
public interface PlotTypeListener extends java.util.EventListener {
    void plotTypesChanged(PlotTypeChangedEvent event);
}
