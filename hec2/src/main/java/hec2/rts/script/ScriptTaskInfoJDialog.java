/*
 * Shows the details of one scheduled job task in a small dialog: eight caption/value label rows, a
 * one-column message table and a Close button, all placed in a single GridBagLayout. The
 * constructor builds the widgets once. fillForm then repopulates them on each call: it first
 * blanks everything through clearForm, then fills the fields that come from the task, then the
 * fields that come from the task's job. Close only hides the dialog, so the same instance can be
 * filled again and reshown. A double click on the content pane calls printInfo on the last task
 * that was filled in.
 */
package hec2.rts.script;

import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class ScriptTaskInfoJDialog extends RmaJDialog
{
    /**
     * Holds the last non-null task passed to fillForm and is read by the double-click handler.
     * clearForm does not reset it, and a null argument to fillForm leaves it unchanged.
     */
    JobTask _task = null;
    private JLabel nameLabel;
    private JLabel scriptNameLabel;
    private JLabel userNameLabel;
    private JLabel lastStatusLabel;
    private JLabel intervalLabel;
    private JLabel locationLabel;
    private JLabel startDateLabel;
    private JLabel nextJobDateLabel;
    /**
     * Read-only table with a single "Status" column. fillForm writes job message i into row i.
     */
    private RmaJTable statusList;


    public ScriptTaskInfoJDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
        JButton closeButton;

        setSize(300, 325);
        setLocation();

        GridBagConstraints gridBagConstraints;
        JLabel jLabel;

        // Rows 0 to 7 each pair a caption in column 0 with an initially empty value label in
        // column 1. Row 8 holds the message table and row 9 the Close button.
        getContentPane().setLayout(new GridBagLayout());
        jLabel = new JLabel("Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        nameLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Only the value column carries horizontal weight. Extra width goes to column 1, so
        // captions keep their natural width and values stay left-aligned next to them.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(nameLabel, gridBagConstraints);

        jLabel = new JLabel("Script Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        scriptNameLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(scriptNameLabel, gridBagConstraints);

        jLabel = new JLabel("User Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        userNameLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(userNameLabel, gridBagConstraints);

        jLabel = new JLabel("Last Status:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        lastStatusLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(lastStatusLabel, gridBagConstraints);

        jLabel = new JLabel("Start Date:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        startDateLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(startDateLabel, gridBagConstraints);

        jLabel = new JLabel("Interval:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        intervalLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(intervalLabel, gridBagConstraints);

        jLabel = new JLabel("Location:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        locationLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(locationLabel, gridBagConstraints);

        jLabel = new JLabel("Next Run Date:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(jLabel, gridBagConstraints);
        nextJobDateLabel = new JLabel("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(nextJobDateLabel, gridBagConstraints);

        // The table spans both columns (gridwidth 2) and fills in both directions. Its weighty of
        // 2.0 is the only vertical weight in the layout, so all extra height from resizing goes to
        // it. It is added through its scroll pane so that long message lists scroll.
        statusList = new RmaJTable(this,new String[] {"Status"});
        statusList.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(statusList.getScrollPane(), gridBagConstraints);

        closeButton = new JButton("Close");
        gridBagConstraints = new GridBagConstraints();
        // The anchor SOUTHEAST in column 1, row 9 keeps the button in the bottom-right corner at
        // its natural size.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
        getContentPane().add(closeButton, gridBagConstraints);

        closeButton.addActionListener(
        new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hiding rather than disposing keeps the widgets and the stored task alive for the
                // next fillForm and show.
                setVisible(false);
            }
        });

        // A double click on the dialog's content prints the task's details
        getContentPane().addMouseListener(
            new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Only a click count of exactly 2 acts. During a triple click the second click
                    // already matches, and the third, with count 3, is ignored, so printInfo runs
                    // once.
                    if (e.getClickCount() == 2)
                    {
                        if (_task != null){
                            _task.printInfo();
                        }
                    }
                }
            });
    }

    /**
     * Fills in fields in this order: title, name and status, then the message rows and location
     * from the task, then user, interval, script name and dates from its job. A null task or a
     * null job returns early, and whatever has not been filled yet stays blank.
     */
    public void fillForm(JobTask task)
    {
        try
        {
            // Clearing first means values from a previously shown task never linger, even when the
            // method returns early for a null task or job.
            clearForm();
            if (task == null) {
                return;
            }
            _task = task;
            setTitle(task.getName());
            nameLabel.setText(task.getName());
            lastStatusLabel.setText(task.getStatus());

            // Each message element is cast to String. A non-String element raises
            // ClassCastException, which neither catch block handles.
            Vector messages = task.getJobMessages();
            for (int i=0; i<messages.size(); i++)
            {
                String messageToParse = "";
                try
                {
                    // The cast runs before setValueAt. If setValueAt then throws
                    // NoSuchElementException, messageToParse already holds the text that the
                    // fallback below splits.
                    messageToParse = (String)messages.get(i);
                    statusList.setValueAt(messages.get(i), i, 0);
                }
                catch(NoSuchElementException e)
                {
                    // Fall back to a shortened form built from fields 0-3 and 6 of the colon-separated message
                    String[] messageParts = messageToParse.split(":");
                    String message = "Error finding message";
                    // Example: "a:b:c:d:e:f:g" is shown as "a:b:c:d:g". A message with fewer than
                    // seven colon-separated fields, including the empty string left when the
                    // failure came before assignment, shows "Error finding message".
                    if (messageParts.length >= 7)
                    {
                        message = messageParts[0] + ":" + messageParts[1] + ":" + messageParts[2] + ":" + messageParts[3] + ":" + messageParts[6];
                    }
                    statusList.setValueAt(message, i, 0);
                }
            }
            // Location depends only on the task's runtime type: "Server" for ServerScriptJobTask,
            // "Client" for every other JobTask.
            if (task instanceof ServerScriptJobTask)
            {
                locationLabel.setText("Server");
            }
            else
            {
                locationLabel.setText("Client");
            }
            SchedulableJob job = task.getJob();

            // Without a job, the user, interval, script name, start date and next run date labels
            // keep the blanks set by clearForm.
            if (job == null) {
                return;
            }
            userNameLabel.setText(job.getUser());
            intervalLabel.setText(job.getIntervalString());
            // Only ScriptJob exposes a script name, so for other job types that label stays blank.
            if (job instanceof ScriptJob) {
                scriptNameLabel.setText(((ScriptJob)job).getScriptName());
            }
            startDateLabel.setText(job.getStartDate().toString());
            // Three cases decide the next run date. A non-recurring job that has already run (last
            // run time > 0) shows "N/A". A job that has never run (last run time <= 0) shows its
            // start date, whether or not it recurs. A recurring job that has run shows last run
            // plus period.
            if (!job.isRecurring() && task.getLastRunTime() > 0) {
                nextJobDateLabel.setText("N/A");
            }
            else {
                if (task.getLastRunTime() <= 0) {
                    nextJobDateLabel.setText((new Date(job.getStartDate().getTime())).toString());
                }
                else {
                    // The sum is read as epoch milliseconds. For example, a last run of 1,000,000
                    // and a period of 3,600,000 give a Date at 4,600,000 ms after the epoch.
                    nextJobDateLabel.setText((new Date(task.getLastRunTime() + job.getPeriod())).toString());
                }
            }

        } catch (NoSuchElementException e) {
            // A NoSuchElementException raised outside the per-message try, for example by a
            // getter, propagates to the caller unchanged. Labels set before the failure stay
            // filled.
            throw passException(e);
        }

    }

    @Override
    public void clearForm()
    {
        // The superclass reset runs first. The title and the eight value labels are then blanked
        // here, but _task is left as it is.
        super.clearForm();
        setTitle("");
        nameLabel.setText("");
        scriptNameLabel.setText("");
        userNameLabel.setText("");
        lastStatusLabel.setText("");
        intervalLabel.setText("");
        locationLabel.setText("");
        startDateLabel.setText("");
        nextJobDateLabel.setText("");
    }

    // Returns the given exception unchanged so callers can rethrow it
private static NoSuchElementException passException(NoSuchElementException e)
   {
      // Returning instead of throwing leaves the throw at the call site. The caller rethrows the
      // same exception instance, so its stack trace still points at where it was first raised.
      return e;
   }
}
