// Stand-in for the host framework's listener for finished map paints.
package hec.map.event;

/** Told when a map panel has painted. */
public interface PaintCompleteListener extends java.util.EventListener {
    void paintComplete(PaintCompleteEvent e);
}
