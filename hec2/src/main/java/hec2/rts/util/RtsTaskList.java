/*
 * Stand-alone RTS task list window built on AbstractTaskList with its own title and frame icon.
 * main picks the look and feel from the UseWindowsLnF system property, then kills all processes
 * without showing the window, prints usage, or shows the window, depending on the first argument.
 */
package hec2.rts.util;

import com.rma.client.RmaLookAndFeel;

import hec2.util.AbstractTaskList;

import javax.swing.JButton;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;

public class RtsTaskList extends AbstractTaskList
{

    private RmaJTable _procTable;
    private JButton _killButton;
    private ButtonCmdPanel _cmdPanel;

    /**
     * Construct an RtsTaskList.
     */
    public RtsTaskList()
    {
        super("RTS Task List");
    }

    /**
     * Resource path of the icon used for the frame.
     */
    protected String getFrameIcon()
    {
        return ("Images/rts32.gif");
    }


    /**
     * Main method
     */
    public static void main(String[] args)
    {
        // Boolean.getBoolean reads a system property, e.g. -DUseWindowsLnF=true gives true; an
        // absent or any other value gives false.
        boolean useWindowsLnF = Boolean.getBoolean("UseWindowsLnF");
        if (useWindowsLnF)
        {
            RmaLookAndFeel.setLookAndFeel();
        }
        else
        {
            // Without the custom look and feel, disabled text fields take the inactive background
            // colour.
            UIManager.put("TextField.disabledBackground", UIManager.get("TextField.inactiveBackground"));
        }
        RtsTaskList t = new RtsTaskList();
        // Only the first argument is checked; an unrecognised first argument matches neither
        // branch, so nothing runs and the window is never shown.
        if (args.length > 0)
        {
            if ("-killall".equalsIgnoreCase(args[0]))
            {
                t.killProcessesAction();
            }

            else if ("-?".equalsIgnoreCase(args[0]))
            {
                System.out.println("USAGE:" + RtsTaskList.class.getName() + " -killall | -?");
                System.out.println("\t-killall start without displaying UI and kill all processes");
                System.out.println("\t-? display this help");
            }
        }
        else
        {
            t.setVisible(true);
        }
    }

}
