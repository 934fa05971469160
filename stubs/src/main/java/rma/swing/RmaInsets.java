// Stand-in for the host framework's shared insets constants.
package rma.swing;

import java.awt.Insets;

/**
 * Common insets used in grid-bag layouts. The name gives top, left, bottom, right.
 */
public final class RmaInsets
{
    public static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
    public static final Insets INSETS0005 = new Insets(0, 0, 0, 5);
    public static final Insets INSETS0500 = new Insets(0, 5, 0, 0);
    public static final Insets INSETS0505 = new Insets(0, 5, 0, 5);
    public static final Insets INSETS5000 = new Insets(5, 0, 0, 0);
    public static final Insets INSETS5005 = new Insets(5, 0, 0, 5);
    public static final Insets INSETS5050 = new Insets(5, 0, 5, 0);
    public static final Insets INSETS5500 = new Insets(5, 5, 0, 0);
    public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
    public static final Insets INSETS5555 = new Insets(5, 5, 5, 5);

    private RmaInsets()
    {
    }

    /** A new Insets (each caller gets its own, so it may change it). */
    public static Insets insets(int top, int left, int bottom, int right)
    {
        return new Insets(top, left, bottom, right);
    }
}
