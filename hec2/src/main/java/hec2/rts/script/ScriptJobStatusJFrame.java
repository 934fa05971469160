/*
 * Shows a table of scheduled script jobs gathered from an optional remote (RMI) scheduler and the
 * local RTS scheduler, and lets the user refresh, delete or clear the selected job or open its
 * detail dialog. fillForm rebuilds the table, keeping the _jobs list in step with the table rows
 * so that a row index also selects its JobTask for tooltips and the info dialog. Selecting a row
 * enables either Delete or Clear, depending on whether it is a finished single-run job. Deleting
 * goes to the RMI scheduler when one has been set, otherwise to the local scheduler, and refreshes
 * the table on success.
 */
package hec2.rts.script;

import hec.csinterface.RMIScheduler;
import hec.model.JobTask;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;

import client.RtsScheduler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
*  The ScriptJobStatusJFrame is the form used to display the status
*  of RTS Scripting Jobs.
*
*/

public class ScriptJobStatusJFrame extends RmaJFrame
{
    public static final String TITLE = "Script Job Status";
    public static final String NA = "N/A";

    // jobs collected from rmischeduler or local scheduler
    private	Vector	_jobs = new Vector();

    /**
     * Created on the first double-click and reused afterwards, refilled with the chosen task each
     * time it is shown.
     */
    private ScriptTaskInfoJDialog _infoDialog = null;

    /**
     * When null, only the local scheduler is listed and used for deletes; when set, its jobs are
     * listed first and deletes go only to it.
     */
    private RMIScheduler   _rmiScheduler = null;

	// true when running as part of the networked rts
	private boolean	_networked = false;

    RmaJTable        _statusTable;

	JMenuItem		_serverLogMenuItem;

	JMenuItem		_deleteMenuItem;
	
	JMenuItem		_clearMenuItem;

    /**
     * Column indexes into each row; they must match the order in which addRows appends values and
     * the order of the header strings.
     */
    private int     JOBNAME = 0;
    private int     SCRIPT = 1;
    private int     USER = 2;
    private int     STATUS = 3;
    private int     INTERVAL = 4;
    private int     LOCATION = 5;
    private int     DATETIME = 6;

    public ScriptJobStatusJFrame()
    {
        buildLayout();
    }

    private void buildLayout()
    {
        setTitle( TITLE );
        getContentPane().setLayout( new GridBagLayout());
        String []headers =
        {
            "Job\nName", "Script", "User", "Status",
            "Interval", "Location", "Date/\nTime"
        };

		// The tooltip shows the hovered row's job messages as HTML, "No messages" when the list is
		// empty, and the default tooltip when the pointer is over no row.
		_statusTable = new RmaJTable( this, headers )
		{
			public String getToolTipText( MouseEvent event )
			{
				int row = rowAtPoint( event.getPoint() );
				if ( row == -1 )
					return super.getToolTipText( event );

				// The row number is used directly as an index into _jobs, which relies on the two
				// staying aligned.
				JobTask	task = (JobTask) _jobs.get( row );
				if ( task.getJobMessages().isEmpty() )
					return "No messages";

				// show the messages as html
				return RMAIO.toHtmlString( task.getJobMessages().toString() );
			}
		};
		
		_statusTable.setMlHeaderRenderer();

        _statusTable.setColumnSelectionAllowed( false );
        _statusTable.setCellSelectionEnabled( false );
        _statusTable.setRowSelectionAllowed( true );
        _statusTable.setEnabled( false );
        _statusTable.setAddRemoveEnabled( false );
        _statusTable.setPopupMenuEnabled( false );
        _statusTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.anchor = GridBagConstraints.NORTHWEST;
        gb.fill = GridBagConstraints.BOTH;
        gb.insets = RmaInsets.insets( 5, 5, 5, 5 );
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        getContentPane().add( _statusTable.getScrollPane(), gb );


        JMenuBar     menuBar = new JMenuBar();
        JMenu        menu;
        JMenuItem    menuItem;

        menu = new JMenu( "Status" );
        menu.setMnemonic( 's' );
        menuItem = new JMenuItem( "Close", 'c' );
        menuItem.addActionListener(
        new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                setVisible( false );
            }
        });
        menu.add( menuItem );
        menuBar.add( menu );


        menu = new JMenu( "Job" );
        menu.setMnemonic( 'j' );

        _deleteMenuItem = new JMenuItem( "Delete", 'd' );
        _deleteMenuItem.addActionListener(
        new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                deleteJob();
            }
        });
        menu.add( _deleteMenuItem );
        // Delete and Clear both start disabled and are enabled only by the selection listener once
        // a row is selected.
        _deleteMenuItem.setEnabled( false );
        menuBar.add( menu );

		// Clear runs the same deleteJob as Delete; the two items differ only in which kind of row
		// enables them.
		_clearMenuItem = new JMenuItem( "Clear", 'c' );
        _clearMenuItem.addActionListener(
        new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                deleteJob();
            }
        });
        menu.add( _clearMenuItem );
        _clearMenuItem.setEnabled( false );
        menuBar.add( menu );

        menu = new JMenu( "View" );
        menu.setMnemonic( 'v' );
        menuItem = new JMenuItem( "Refresh", 'r' );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0, false ) );
        menuItem.addActionListener(
        new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                fillForm();
            }
        });
        menu.add( menuItem );
        menuBar.add( menu );



        setJMenuBar(menuBar);

        setSize(450, 250);
        setLocation();

        _statusTable.addMouseListener
            ( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                // A double-click opens the info dialog for the currently selected row.
                if ( e.getClickCount() == 2)
                    displayInfoDialog();
            }
        } );


		_statusTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent event )
				{
					// Ignores intermediate events while a selection is still changing, so the menu
					// items are updated once per final selection.
					if ( event.getValueIsAdjusting() )
						return;
					int row = _statusTable.getSelectedRow();
					if ( row < 0 )
					{
						_deleteMenuItem.setEnabled( false );
						_clearMenuItem.setEnabled( false );
					}
					else
					{
						String interval = _statusTable.getCell( row, INTERVAL ).toString();
						// A date column of NA is what addRows writes for a single-run job that has
						// already run, so this marks such a job as finished.
						boolean finished = _statusTable.getCell( row, DATETIME ).toString().equals( NA );
						// Example: a SINGLE job showing NA enables only Clear; a SINGLE job that
						// has not run yet, or any repeating job, enables only Delete.
						if ( interval.equals( "SINGLE" ) & finished )
						{
							_deleteMenuItem.setEnabled( false );
							_clearMenuItem.setEnabled( true );
						}
						else
						{	
							_deleteMenuItem.setEnabled( true );
							_clearMenuItem.setEnabled( false );
						}
					}
				}
			} );
    }

    /**
     * Stores the networked flag and, when a server-log menu item exists, enables it only in
     * networked mode.
     */
    public void setNetworked( boolean networked )
    {
		_networked = networked;
		if ( _serverLogMenuItem != null )
			_serverLogMenuItem.setEnabled( networked );
    }

    /**
     * Rebuilds the table from scratch, so repeated refreshes never duplicate rows; selection is
     * lost, so both job menu items are disabled again.
     */
    public void fillForm()
    {
        clearForm();
		_jobs.clear();
        _statusTable.deleteCells();
		
		_deleteMenuItem.setEnabled(false);
		_clearMenuItem.setEnabled(false);

        // jobs from the rmi scheduler, if set, then from the local scheduler
        if ( _rmiScheduler == null )
        {
            fillForm( getScheduler());
        }
		else
		{
            fillForm( _rmiScheduler );
            fillForm( getScheduler());
		}
    }

    /**
     * On a RemoteException the error is printed and no remote rows are added; the caller still
     * goes on to add the local jobs.
     */
    protected void fillForm( RMIScheduler scheduler )
    {
        Vector jobs = null;
        try
        {
            jobs = scheduler.jobsStatus();
        }
        catch ( RemoteException e )
        {
            System.out.println( "Failed to get jobs from RMIScheduler " + e );
            return;
        }
		addRows( jobs );
	}

    protected void fillForm( RtsScheduler scheduler )
    {
		addRows( scheduler.jobsStatus() );
    }
	
	/**
	 * Skips a null list, any element that is not a JobTask and any task whose job is not a
	 * ScriptJob; each kept task adds one seven-column row.
	 */
	private void addRows( Vector jobs )
	{
        if ( jobs == null )
            return;

        int n = jobs.size();
        for ( int i = 0; i < n; i++ )
        {
            JobTask task = null;
            Object o = jobs.elementAt( i );
            if ( o instanceof JobTask )
                task = (JobTask)o;
            else
                continue;

            if ( !( task.getJob() instanceof ScriptJob ))
                continue;

            ScriptJob job = (ScriptJob)task.getJob();

            Vector row = new Vector( 7 );

            row.addElement( task.getName());
            row.addElement( job.getScriptName());
            row.addElement( job.getUser());
            row.addElement( task.getStatus());
            row.addElement( job.getIntervalString());
            // The location column reads "Server" for a ServerScriptJobTask and "Client" for any
            // other task.
            if ( task instanceof ServerScriptJobTask )
                row.addElement( "Server" );
            else
                row.addElement( "Client" );

            // The date column shows NA for a single-run job that has run, the job start date (or
            // "Unknown" when none is set) for a job that has not run yet, and otherwise the next
            // run time.
            if ( job.getIntervalString().equals( "SINGLE" ) &&
            task.getLastRunTime() > 0 )
            {
                row.addElement( NA );
            }
            else if ( task.getLastRunTime() <= 0 )
            {
                Date d = job.getStartDate();
                if ( d != null )
                    row.addElement( new Date( d.getTime()).toString());
                else
                    row.addElement( "Unknown" );
            }
            else
            {
                // Next run is the last run time plus the period, both in milliseconds; for example
                // a last run of 1000 with a period of 3600000 gives the date at 3601000.
                row.addElement( new Date( task.getLastRunTime() + job.getPeriod()).
                                toString());
            }

            _jobs.add( task );	// remember
            _statusTable.appendRow( row );
        }
    }

    /**
     * delete or clear the selected Script Job.
     */
    public void deleteJob()
    {
        // Acts on the selected row only and asks for confirmation before anything is removed.
        int row = _statusTable.getSelectedRow();
        if ( row < 0 )
            return;

        // Only the job name is sent to the scheduler, so the job is identified by name alone.
        String jobName = _statusTable.getCell( row, JOBNAME ).toString();

        int result = JOptionPane.showConfirmDialog(
            this, "Confirm deletion of Script Job " + jobName,
            "Confirm delete", JOptionPane.YES_NO_OPTION );
        if ( result != JOptionPane.YES_OPTION )
            return;

        System.out.println( "deleteJob: asked to remove jobName " + jobName );
        if ( _rmiScheduler != null )
        {
            try
            {
                if ( _rmiScheduler.deleteJob( jobName ))
                {
                    JOptionPane.showMessageDialog(	this, "Job " + jobName +
                                                    " removed.", "Removal Successful",
                                                    JOptionPane.INFORMATION_MESSAGE );
                    // The table is rebuilt only after a successful removal; on failure or an RMI
                    // error the rows are left as they were.
                    fillForm();
                }
                else
                    JOptionPane.showMessageDialog(	this, "Failed to remove Job " + jobName,
                                                    "Error", JOptionPane.ERROR_MESSAGE );
            }
            catch ( RemoteException e )
            {
                System.out.println( "deleteJob: RMI Error removing job " + jobName + " error " + e );
                JOptionPane.showMessageDialog( this,
                                               "Error removing Job " + jobName,
                                               "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else
        {
			// Without an RMI scheduler the local scheduler handles the delete, with the same
			// confirm, message and refresh pattern.
			RtsScheduler scheduler = getScheduler();
			if( scheduler.deleteJob( jobName ))
			{
                JOptionPane.showMessageDialog( this, "Job " + jobName + " deleted.",
                                               "Delete Successful", JOptionPane.INFORMATION_MESSAGE );
                fillForm();
            }
            else
                JOptionPane.showMessageDialog( this, "Failed to delete Job " + jobName,
                                               "Error", JOptionPane.ERROR_MESSAGE );	
        }
    }

    private RtsScheduler getScheduler()
    {
        // Looks up the local scheduler from the client RTS instance on each call instead of
        // holding a reference.
        client.RTS rts = client.RTS.getRTS();
        return rts.getScheduler();
    }

    public void displayInfoDialog()
    {
        int row = _statusTable.getSelectedRow();
        if ( row < 0 )
            return;
		// Guards against a selected row that has no matching entry in _jobs.
		if ( _jobs == null || row >= _jobs.size() )
			return;

        if ( _infoDialog == null )
            _infoDialog = new ScriptTaskInfoJDialog( this, true );
        _infoDialog.fillForm( (JobTask) _jobs.elementAt( row ));
        _infoDialog.setVisible( true );
    }

    /**
     * Takes effect on the next fillForm or deleteJob; it does not refresh the table itself.
     */
    public void setRMIScheduler( RMIScheduler scheduler )
    {
        _rmiScheduler = scheduler;
    }
}
