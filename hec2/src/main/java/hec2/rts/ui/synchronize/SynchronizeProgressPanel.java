/*
 * Runs a watershed synchronization and shows its progress as the last step of the wizard. When the
 * wizard shows this panel, fillForm receives the shared wizard data. It picks either a full-study
 * action or a per-model action from the selected synchronizers and runs that action on a
 * SwingWorker background thread. The action reports back through the inner progress listener,
 * which sends every progress-bar and text update to the event thread. The executor created in
 * fillForm is passed to the per-model action, and the listener's finish() shuts it down.
 */
package hec2.rts.ui.synchronize;

import hec.appInterface.FileOpener;
import hec.csinterface.DSSManager;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rmi.RmiLookup;
import hec.login.gui.AbstractLoginDialog;

import hec2.rts.action.watershedsynch.FullStudyNativeSynchronizer;
import hec2.rts.action.watershedsynch.NativeModelSynchAction;
import hec2.rts.action.watershedsynch.NativeModelSynchronizer;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.editors.DbiUrlPage;
import hec2.rts.editors.sync.Revision;
import hec2.rts.plugin.model.DssFileManagerProxy;
import client.RtsI18n;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.ui.ProgressListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.util.RMAIO;

/**
 * The Synchronize Progress Panel.
 */
public class SynchronizeProgressPanel 
	extends  WizardPanel 
	implements FillFormSaveForm
{

	public final static Logger logger = Logger.getLogger(SynchronizeProgressPanel.class.getName());

    public static final String PANEL_NAME = "SynchronizeProgressPanel";

    /**
     * Sits in row 0 above the status text. It switches between indeterminate mode and a count of
     * work units, depending on which listener call arrived last.
     */
    private JProgressBar synchProgressBar;


    private JScrollPane textScrollPane;
    /**
     * Status log. Messages are only appended to its document, each on its own line.
     */
    private JTextPane textPane;

    /** Reports synchronization progress to the progress bar and the status text pane. */
    private final class SynchronizeWatershedProgressListener implements ProgressListener
    {
		/** The executor created by the fillForm call that built this listener. */
		private final ExecutorService es = _es;

		public void start()
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
			    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					synchProgressBar.setValue(0);
					synchProgressBar.setIndeterminate(true);
				}
			});

		}

		/**
		 * Sets the bar's maximum to the total units, so later progress values are read against it.
		 * For example, a start(40) followed by progress(10) shows a quarter-full bar.
		 */
		public void start(final int totalWorkunits) 
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
			    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					synchProgressBar.setIndeterminate(false);
					synchProgressBar.setMaximum(totalWorkunits);
					synchProgressBar.setValue(0);
				}
			});
		}

		public void switchToIndeterminate()
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setIndeterminate(true);
				}
			});
		}

		public void switchToDeterminate(final int completedWorkunits)
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setIndeterminate(false);
					synchProgressBar.setValue(completedWorkunits);
				}
			});
		}

		/**
		 * Fills the bar no matter how many units were reported, restores the cursor and shuts down
		 * the executor that fillForm created. After this, the per-model action cannot submit new
		 * tasks to it.
		 */
		public void finish()
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setValue(synchProgressBar.getMaximum());
			    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					logger.log(Level.FINE, "Shutting down es.");
					es.shutdown();
				}
			});
		}

		public void progress(final int completedWorkunits)
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setValue(completedWorkunits);
				}
			});
		}

		/**
		 * addStatus posts its own event-thread task, so no invokeLater is needed here.
		 */
		public void progress(String message)
		{
			 addStatus(message);
		}

		/**
		 * Returns the text attributes used to display a message of the given type.
		 */
		private SimpleAttributeSet getAttributeSet(hec.ui.ProgressListener.MessageType messageType)
		{
			SimpleAttributeSet attrSet;
			switch(messageType)
			{
			case IMPORTANT:
				attrSet = new SimpleAttributeSet();
				StyleConstants.setForeground(attrSet, Color.BLUE);
				StyleConstants.setBold(attrSet, true);
				break;
			case ERROR:
				attrSet = new SimpleAttributeSet();
				StyleConstants.setForeground(attrSet, Color.RED);
				StyleConstants.setBold(attrSet, true);
				break;
			case GENERAL:
				attrSet = new SimpleAttributeSet();
				break;
			case WARNING:
				attrSet = new SimpleAttributeSet();
				StyleConstants.setForeground(attrSet, Color.ORANGE);
				break;
			default:
				attrSet = new SimpleAttributeSet();
				break;
			}
			return attrSet;
		}

		public void progress(String message, hec.ui.ProgressListener.MessageType messageType)
		{
			SimpleAttributeSet attrSet = getAttributeSet(messageType);
			addStatus(message, attrSet);
		}

		public void progress(String message, final int completedWorkunits) 
		{
			addStatus(message);
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setValue(completedWorkunits);
				}
			});
		}


		public void progress(String message, hec.ui.ProgressListener.MessageType messageType, final int completedWorkunits)
		{
			SimpleAttributeSet attrSet = getAttributeSet(messageType);
			addStatus(message, attrSet);
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					synchProgressBar.setValue(completedWorkunits);
				}
			});
		}

		/**
		 * Reads the current value on the event thread, not when the call is made, so back-to-back
		 * increments add up. Three calls starting from 5 end at 8.
		 */
		public void incrementProgress()
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					int value = synchProgressBar.getValue();
					synchProgressBar.setValue(value+1);
				}
			});

		}

		public void incrementProgress(final int increment)
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					int value = synchProgressBar.getValue();
					synchProgressBar.setValue(value+increment);
				}
			});

		}

		public void setStayOnTop(boolean stayOnTop)
		{
			// do nothing
			
		}

    }


    /**
     * The wizard's own map, held by reference, not a copy. It holds the user's choices read by the
     * build methods. It is replaced each time fillForm runs.
     */
    private Map _wizardData;
	/**
	 * Created anew on every fillForm. It is shared between the per-model action and the listener's
	 * finish().
	 */
	private ExecutorService _es;

    /** Constructor. */
    public SynchronizeProgressPanel()
    {
        initComponents();
		setWindowTitle(RtsI18n.getI18n("SynchronizeWatershed.Progress.Title").getText());
    }

    /**
     * The progress bar goes in row 0 and fills only horizontally. The scroll pane goes in row 1,
     * and its nonzero weights give it all the extra space when the panel is resized.
     */
    private void initComponents()
    {
    	textScrollPane = new JScrollPane();
        textPane = new JTextPane();
    	synchProgressBar = new JProgressBar();

        GridBagConstraints gridBagConstraints;

        String title = RtsI18n.getI18n("SynchronizeWatershed.SynchronizeProgress.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));

		setLayout( new GridBagLayout() );
 
        textScrollPane.setBorder(BorderFactory.createEtchedBorder());
        textScrollPane.setViewportView(textPane);
		gridBagConstraints =
			new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		add(textScrollPane, gridBagConstraints);

   		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(synchProgressBar, gridBagConstraints);

	}

    /**
     * There are no inputs on this panel to check, so it always reports itself valid.
     */
    public boolean isValidPanel()
    {
    	return true;
    }

    /** 
     * Override to give the panel a unique name.
     */
    public String getPanelName()
    {
        return PANEL_NAME;
    }

	/**
	 * Each call starts a new synchronization with a new executor. So leaving this panel and coming
	 * back to it runs the work again. The action gets a null event because it is triggered in
	 * code, not by a control.
	 */
	public void fillForm(Map wizardData) 
	{
		_wizardData = wizardData;

		Map<NativeModelSynchronizer, Collection<NamedType>> synchables = 
			SelectSynchModelsPanel.getSynchables(_wizardData);

		_es = Executors.newCachedThreadPool();

		// buildAction returns null when nothing was selected. The worker then finishes without
		// doing anything, and the listener is never started.
		final AbstractAction synchAction = buildAction(synchables, new SynchronizeWatershedProgressListener());

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
	        protected Void doInBackground() throws Exception 
	        {
	        	if (synchAction != null)
	        	{
	        		synchAction.actionPerformed(null);
	        	}
	        	return null;
	        }

			
		};

		getParent();
		worker.execute();
	}

	/**
	 * Chooses between three cases. With no synchronizers it returns null. With only the full-study
	 * synchronizer it builds the full-study action. Otherwise it builds a per-model action aimed
	 * at the destination side.
	 */
	private AbstractAction buildAction(Map<NativeModelSynchronizer, Collection<NamedType>> synchables, 
		ProgressListener pl)
	{
		AbstractAction retval = null;

		// Unboxes the Boolean from the map, so the IS_DOWNLOAD entry must be present. The wizard
		// sets it in its constructor.
		boolean isDownload = (Boolean)_wizardData.get(SynchronizeWatershedWizard.IS_DOWNLOAD);

		if (synchables == null || synchables.isEmpty())
		{
			;
		}
		else if (isJustFullStudy(synchables))
		{
			retval = buildFullStudyAction(pl, isDownload);
		}
		else
		{
			Identifier dest = getDestIdentifer(isDownload);
			retval = buildNativeModelSynchAction(synchables, pl, dest);
		}

		return retval;
	}

	/**
	 * The destination is the side that receives the data. A download writes to the local watershed
	 * path, wrapped in an Identifier. An upload writes to the remote watershed identifier.
	 */
	private Identifier getDestIdentifer(boolean isDownload)
	{
		Identifier retval;
		if (isDownload)
		{
			String localWatershedPath = (String) 
			_wizardData.get(SynchronizeWatershedWizard.LOCAL_WATERSHED_PATH);
			retval = new Identifier(localWatershedPath);
		}
		else
		{
			retval = (Identifier)_wizardData.get(SynchronizeWatershedWizard.REMOTE_WATERSHED_IDENTIFIER);
		}

		return retval;
	}

	/**
	 * True only when the map has exactly one key and that key is a FullStudyNativeSynchronizer. A map
	 * holding the full-study synchronizer plus any model synchronizer takes the per-model path
	 * instead.
	 */
	private boolean isJustFullStudy(Map<NativeModelSynchronizer, Collection<NamedType>> synchables)
	{
		boolean retval = false;
		Set<NativeModelSynchronizer> keySet = synchables.keySet();

		if (keySet.size() == 1)
		{
			NativeModelSynchronizer syncher = keySet.iterator().next();
			if (syncher instanceof FullStudyNativeSynchronizer)
			{
				retval = true;
			}
		}

		return retval;
	}

	/**
	 * Copies the local and remote watershed details and the selected file server from the wizard
	 * data into a new SynchronizeWatershedAction. Unlike the per-model action, it is not given the
	 * executor.
	 */
	private AbstractAction buildFullStudyAction(ProgressListener pl, boolean isDownload)
	{
		String localWatershedName = (String)_wizardData.get(SynchronizeWatershedWizard.LOCAL_WATERSHED_NAME);
		String localWatershedPath = (String)_wizardData.get(SynchronizeWatershedWizard.LOCAL_WATERSHED_PATH);
		String remoteWatershedName = (String)_wizardData.get(SynchronizeWatershedWizard.REMOTE_WATERSHED_NAME);
		Identifier remoteWatershedId = (Identifier)_wizardData.get(SynchronizeWatershedWizard.REMOTE_WATERSHED_IDENTIFIER);
		RmiServerInfo fileServerInfo = (RmiServerInfo)_wizardData.get(SynchronizeWatershedWizard.SELECTED_FILE_SERVER_INFO);
		RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();

		SynchronizeWatershedAction fullStudySynch = new SynchronizeWatershedAction(false);
		fullStudySynch.setIsDownload(isDownload);
		fullStudySynch.setLocalWatershedDetails(localWatershedName, RMAIO.getDirectoryFromPath(localWatershedPath));
		fullStudySynch.setRemoteWatershedDetails(remoteWatershedName, remoteWatershedId);
		fullStudySynch.setFileServerInfo(fileServerInfo);
		fullStudySynch.setFileManager(browser.getFileManager(fileServerInfo));
		fullStudySynch.setRecurseFolders(true);
		// An upload records the next revision of the watershed, a download the latest one.
		String remoteDir = remoteWatershedId.isDirectory() ? remoteWatershedId.getPath() : RMAIO.getDirectoryFromPath(remoteWatershedId.getPath());
		// The revisions are read and written on the file server the wizard logged in to, through
		// the record manager bound beside its file manager, whatever the program's own login.
		DssFileManagerProxy records;
		try
		{
			records = new DssFileManagerProxy((DSSManager) RmiLookup.lookup(fileServerInfo.getUrl().replaceFirst("[^/]*$", DbiUrlPage.DSSFILEMANAGER_NAME)));
		}
		catch (Exception e)
		{
			Logger.getLogger(SynchronizeProgressPanel.class.getName()).log(Level.WARNING, "The file server's record manager cannot be reached.", e);
			addStatus("The file server's record manager cannot be reached.");
			return null;
		}
		fullStudySynch.setRemoteDssManager(records);
		Revision latest = RevisionUtilities.getLatestMasterRevision(remoteDir, records);
		fullStudySynch.setRevisionInfo(isDownload ? (latest == null ? null : latest.getPathname())
				: RevisionUtilities.getUploadRevisionDssPath(localWatershedName, latest == null ? -1 : latest.getRevision()),
				"Uploaded by " + browser.getUser());
		fullStudySynch.setProgressListener(pl);
		return fullStudySynch;
	}

	/**
	 * Gets a FileOpener for the selected file server from the RMI browser. It passes the executor
	 * and the destination, so the per-model work runs on the panel's pool.
	 */
	private AbstractAction buildNativeModelSynchAction(Map<NativeModelSynchronizer, Collection<NamedType>> synchables, 
		ProgressListener pl, Identifier dest)
	{
		NativeModelSynchAction retval = null;

		if (synchables == null || synchables.isEmpty())
		{
			;
		}	
		else
		{
			RmiServerInfo fileServerInfo = 
				(RmiServerInfo)_wizardData.get(SynchronizeWatershedWizard.SELECTED_FILE_SERVER_INFO);
			FileOpener fo = ((RmiLoginSession)RmiLoginSession.getBrowser()).getFileOpener(fileServerInfo);

			retval = new NativeModelSynchAction(synchables, fo, _es, dest);
			retval.setProgressListener(pl);
		}

		return retval;
	}

	public void addStatus(String msg)
	{
		addStatus(msg, new SimpleAttributeSet());
	}

	/**
	 * Makes every message end with exactly one newline, which it appends only when missing. "Done"
	 * becomes "Done\n", "Done\n" stays as it is, and null or "" becomes a blank line.
	 */
	public void addStatus(String msg, SimpleAttributeSet simpleAttributeSet)
	{
		if (msg == null || msg.length() == 0)
		{
			msg = "\n";
		}
		else if (msg.charAt(msg.length() - 1) != '\n')
		{
			msg = msg + "\n";
		}

		final SimpleAttributeSet sAttrs = simpleAttributeSet;
		final String sMsg = msg;

		Runnable run = new Runnable()
		{

			// The document length is read when the task runs, so each message is appended after
			// all earlier ones, even when several were queued at once.
			public void run()
			{
				Document doc = textPane.getDocument();
				int len = doc.getLength();
				try
				{
					doc.insertString(len, sMsg, sAttrs);
				}
				catch (BadLocationException e) 
				{
					Logger logger = Logger.getLogger(AbstractLoginDialog.class.getName());
					logger.log(Level.FINE, "Error inserting status string.", e);
				}
				// Moves the caret to the start of the line just added, which scrolls the pane to
				// the newest message.
				textPane.setCaretPosition(len);
			}
		};
		
		SwingUtilities.invokeLater(run);

	}
	
	/**
	 * Unlike addStatus, this touches the text pane directly, so call it on the event thread.
	 */
	public void clearStatus()
	{
		textPane.setText("");
	}

	public String getStatus()
	{
		return textPane.getText();
	}

    public void saveForm()
    {
        logger.fine("goingToNextPanel");
    }

    public void goingToNextPanel()
    {
        logger.fine("goingToNextPanel");
        saveForm();
    }


    /** The panel's progress bar, for the progress runnables. */
    static JProgressBar getProgressBar(SynchronizeProgressPanel panel)
    {
        return panel.synchProgressBar;
    }

    /** The panel's status text, for the progress runnables. */
    static JTextPane getTextPane(SynchronizeProgressPanel panel)
    {
        return panel.textPane;
    }

    /** The executor the panel's synchronization runs on. */
    static ExecutorService getExecutor(SynchronizeProgressPanel panel)
    {
        return panel._es;
    }
}
