// Stand-in for the host framework's description of a map tool button (mouse adapter class, image, tip).
package hec.map;

/** Describes one map tool button. */
public class ButtonGifStrings {
    /** Class name of the mouse adapter the button switches to. */
    public String adapter;
    public String gif;
    public String toolTip;

    public ButtonGifStrings(String adapter, String gif, String toolTip) {
        this.adapter = adapter;
        this.gif = gif;
        this.toolTip = toolTip;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ButtonGifStrings && String.valueOf(adapter).equals(String.valueOf(((ButtonGifStrings) o).adapter));
    }

    @Override
    public int hashCode() {
        return String.valueOf(adapter).hashCode();
    }
}
