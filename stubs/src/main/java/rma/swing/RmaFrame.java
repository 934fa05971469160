// Stand-in for the host framework's plain frame.
package rma.swing;

import javax.swing.JFrame;

public class RmaFrame extends JFrame
{
    public RmaFrame()
    {
        super();
    }

    public RmaFrame(String title)
    {
        super(title);
    }
}
