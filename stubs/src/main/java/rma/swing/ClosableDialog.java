// Stand-in for the host framework's closable-window contract: asked before it is closed.
package rma.swing;

public interface ClosableDialog
{
    /** Offers to save; true when the window may close. */
    boolean closeDialog();
}
