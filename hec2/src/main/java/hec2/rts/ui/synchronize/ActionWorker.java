/*
 * Runs an action's actionPerformed on a SwingWorker background thread instead of the event thread,
 * letting any exception it throws propagate out of doInBackground.
 */
package hec2.rts.ui.synchronize;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

/**
 * Will execute some actionPerformed code in a background thread.
 *
 */
class ActionWorker extends SwingWorker<Void, Void>{

	final AbstractAction action;
    final SynchronizeProgressPanel panel;

    ActionWorker(SynchronizeProgressPanel progPanel, AbstractAction actionPerformed)
    {
    	super();
    	panel = progPanel;
    	action = actionPerformed;
    }

    @Override
    protected Void doInBackground() throws Exception 
    {		
        try
        {
			// A null action makes the worker complete without doing anything.
			if(action != null)
			{
				// The event argument is null, so the action must not read it.
				action.actionPerformed(null);
			}        	
        }
        catch(Exception ex)
        {
        	throw asException(ex);
        }
        return null;
    }

    private static Exception asException(Exception ex)
	{
		return ex;
	}


}
