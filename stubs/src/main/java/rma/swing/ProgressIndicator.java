// Stand-in for the host framework's progress dialog that runs a task while it is shown.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal progress dialog. The runnable given to {@link #setRunnable(Runnable)} starts in its
 * own thread when the dialog is shown; the task hides the dialog (or calls done()) when it ends.
 */
public class ProgressIndicator extends JDialog
{
    private final JProgressBar _bar;
    private final JLabel _label;
    private Runnable _runnable;

    public ProgressIndicator(Frame owner, long maximum, String title)
    {
        super(owner, title, true);
        _bar = new JProgressBar(0, (int) Math.min(Integer.MAX_VALUE, Math.max(1, maximum)));
        _label = new JLabel(title == null ? "" : title);
        getContentPane().setLayout(new BorderLayout(5, 5));
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(_label, BorderLayout.NORTH);
        getContentPane().add(_bar, BorderLayout.CENTER);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(320, 100);
        setLocationRelativeTo(owner);
    }

    public void setIndeterminate(boolean indeterminate)
    {
        _bar.setIndeterminate(indeterminate);
    }

    public void setValue(int value)
    {
        _bar.setValue(value);
    }

    public void setMessage(String message)
    {
        _label.setText(message);
    }

    public void setRunnable(Runnable runnable)
    {
        _runnable = runnable;
    }

    /**
     * Showing starts the task once the dialog is up; when the task ends the dialog closes (if
     * the task has not closed it itself).
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible && _runnable != null)
        {
            final Runnable r = _runnable;
            _runnable = null;
            final Thread t = new Thread(() -> {
                try
                {
                    r.run();
                }
                finally
                {
                    SwingUtilities.invokeLater(() -> {
                        if (isVisible())
                        {
                            ProgressIndicator.super.setVisible(false);
                        }
                    });
                }
            }, "ProgressIndicator");
            t.setDaemon(true);
            SwingUtilities.invokeLater(t::start);
        }
        super.setVisible(visible);
    }

    /** The task is done: the dialog closes, showing the message (if any) first. */
    public void done(String message)
    {
        if (message != null && !message.isEmpty())
        {
            javax.swing.JOptionPane.showMessageDialog(getOwner(), message, getTitle(),
                    javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
        done();
    }

    /** The task is done: the dialog closes. */
    public void done()
    {
        setVisible(false);
        dispose();
    }
}
