/*
 * Window listener that hands a validation task's callback to the Swing event queue when a report
 * window starts closing.
 */
package hec2.rts.action;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class ReportWindowCloseAdapter extends WindowAdapter
{
    final VerifyDataTask owner;

    ReportWindowCloseAdapter(VerifyDataTask owner)
    {
	super();
	this.owner = owner;
    }
    
    // runs the task's callback, if any, once the window is closing
    @Override
    public void windowClosing(WindowEvent e) 
    {
    	// invokeLater defers the callback until the closing event has finished dispatching.
    	if (ValidationTask.getCallback(owner.validationTask) != null)
    		SwingUtilities.invokeLater(ValidationTask.getCallback(owner.validationTask));
    }
}
