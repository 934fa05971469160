// Stand-in for the host framework's named colors.
package rma.swing;

import java.awt.Color;

public final class RmaColor
{
    public static final Color darkmagenta = new Color(139, 0, 139);

    private RmaColor()
    {
    }
}
