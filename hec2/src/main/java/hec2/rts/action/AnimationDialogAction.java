/*
 * Opens the date slider animation dialog when the selected tab has something to animate, and
 * otherwise shows a "nothing to animate" message. The Data Vis tab decides through
 * animateDialogAction, while the Forecast tab always allows it. A SpecificRadioActionListener
 * field builds the dialog as a time window editor whose delay step dialog hides its "FF_Step_Size"
 * component, and date progress listeners are registered through that field. The constructor
 * creates a glyph listener and a desktop internal frame listener, and static accessors let them
 * read and set the current map window that checkForAnimationGlyph inspects to enable the action.
 */
package hec2.rts.action;

import com.rma.animation.dialogs.AbstractDateSliderDialog;
import com.rma.animation.event.DateProgressListener;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.client.SpecificRadioActionListener;
import com.rma.editors.DelayStepSizeDialog;
import com.rma.editors.TimeWindowEditor2;

import hec.event.MapGlyphListener;
import hec.map.MapPanel;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class AnimationDialogAction extends BrowserAction
{
    /** Constructor. */
    public AnimationDialogAction()
    {
        super( 
            RtsI18n.getI18n( "View.AnimationDialog.Menu"),
            null,      // icon
            "animationDialogAction" ); // menu action id
        putValue( Action.SHORT_DESCRIPTION, 
                  RtsI18n.getI18n( "View.AnimationDialog.Menu").getToolTipText() );
        // Field initializers run before this constructor body, so the listener already exists here
        // and gets the same tooltip as the menu action.
        _dateSliderDialogAction.putValue( Action.SHORT_DESCRIPTION, 
                RtsI18n.getI18n( "View.AnimationDialog.Menu").getToolTipText() );
        setNeedsProject( true );
        
        // Both helper listeners receive this action so they can reach its private fields through
        // the static accessors below.
        _glyphListener = new MapGlyphChangeListener(this);
        Browser.getBrowserFrame().getDesktop().addInternalFrameListener(new ActiveMapFrameListener(this));
   }

    /****************************************************************************
    *  animation action and listeners
    ****************************************************************************/

    SpecificRadioActionListener _dateSliderDialogAction = new SpecificRadioActionListener() {
        protected AbstractDateSliderDialog createDateSliderDialog(List searchComparators, String objName)   {
            // The dialog is owned by the browser frame and receives the search comparators and
            // object name that the listener passes in.
            AbstractDateSliderDialog asd = new TimeWindowEditor2(Browser.getBrowserFrame(), searchComparators, objName) {
                protected DelayStepSizeDialog createDelayStepSizeDialog() {
                    DelayStepSizeDialog dialog = new DelayStepSizeDialog(this, true);
                    // The step size component is hidden before the dialog is shown, and the dialog
                    // is made visible before it is returned.
                    dialog.setComponentVisible("FF_Step_Size", false);
                    dialog.setVisible(true);
                    return dialog;
                }
            };
            return asd;
        }
    };


    /**
     * Enables the action only if the current map window's panel holds a glyph that implements
     * DateProgressListener. It checks manager glyphs, then background glyphs, then loose glyphs,
     * stopping at the first match. _currentMapWindow must be set before this is called, because
     * its map panel is read without a null check.
     */
    protected void checkForAnimationGlyph()
    {
    	MapSchematic currentWin = _currentMapWindow;
		
		MapPanel mp = currentWin.getMapPanel();
		List glyphs = mp.managerGlyphList();
			
		//Check for animation glyph
		boolean foundOne = false;
	
	//Check managerglyphs first
	for (int i = 0; i < glyphs.size(); i++) {
		if (glyphs.get(i) instanceof DateProgressListener) {
			foundOne = true;
			break;
		}
	}
	
	//then check background glyphs for a dateprogresslistener
	if (foundOne){
		// A match in the manager glyphs skips both later searches.
		setEnabled(foundOne);
		return;
	}
	List backgroundGlyphs = mp.backGroundGlyphList();
	for (int i=0; i< backgroundGlyphs.size(); i++){
		if (backgroundGlyphs.get(i) instanceof DateProgressListener){
			foundOne = true;
			break;
		}
	}
	if (foundOne){
		setEnabled(foundOne);
		return;
	}
	
	//if not found in glyphlist, look in loose glyphs
	glyphs = mp.glyphList();
	for (int i = 0; i < glyphs.size(); i++) {
		if (glyphs.get(i) instanceof DateProgressListener) {
			foundOne = true;
			break;
		}
	}
		//verify that one was found
		setEnabled(foundOne);
		return;
    }

    
    public void actionPerformed( ActionEvent e )
    {
		System.out.println("AnimationDialogAction");
	
        // The cast requires the browser frame to be an RtsFrame.
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();

		boolean enabled = false;
    	// For example, with Data Vis selected and animateDialogAction returning false, enabled
    	// stays false and the message is shown.
    	if (rtsFrame.getTabbedPane().getSelectedComponent() == rtsFrame.getDataVisTab()) {
    		DataVisTab dvt = rtsFrame.getDataVisTab();
	    	if (dvt != null) {
	    		enabled = dvt.animateDialogAction();
	    	}
    	}
    	else if (rtsFrame.getTabbedPane().getSelectedComponent() == rtsFrame.getForecastTab()) {
    		// The Forecast tab always enables the dialog; any other tab leaves enabled false.
    		enabled = true;
    	}
    	
		if (enabled) {
			// The event is handed on to the listener, which opens the dialog.
			_dateSliderDialogAction.actionPerformed(e);
		}
		else {
			String text = RtsI18n.getI18n("View.AnimationDialog.Msg.NothingToAnimate").getText();
			String title = RtsI18n.getI18n("View.AnimationDialog.Msg.NothingToAnimate.Title").getText();
			
		    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), text, title, JOptionPane.INFORMATION_MESSAGE);
		}
    }
   
    /**
     * Registration is forwarded to the dialog listener field.
     */
    public void addDateProgressListener(DateProgressListener dpl) {
    	_dateSliderDialogAction.addDateProgressListener(dpl);
    }
    public void removeDateProgressListener(DateProgressListener dpl) {
    	_dateSliderDialogAction.removeDateProgressListener(dpl);
    }
    
    /**
     * Package-level static accessors for the helper listener classes.
     */
    static MapSchematic getCurrentMapWindow(AnimationDialogAction action) {
    	return action._currentMapWindow;
    }
    
    static MapGlyphListener getGlyphListener(AnimationDialogAction action) {
    	return action._glyphListener;
    }
    
    static MapSchematic setCurrentMapWindow(AnimationDialogAction action, MapSchematic schematic) {
    	action._currentMapWindow = schematic;
    	return schematic;
    }
    
    /**
     * Set through setCurrentMapWindow and read by checkForAnimationGlyph.
     */
    private MapSchematic _currentMapWindow;
	private MapGlyphListener _glyphListener;
}
