// Stand-in for the host framework's pan tool of a map panel.
package hec.map;

/** Names the pan tool's button. */
public class MousePanAdapter {
    public static ButtonGifStrings buildDefaultButtonGifStrings() {
        return new ButtonGifStrings(MousePanAdapter.class.getName(), "pan.gif", "Pan");
    }
}
