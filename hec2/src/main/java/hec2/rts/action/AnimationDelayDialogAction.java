/*
 * Opens a dialog for editing the grid animation's play delay and fast-forward settings, and
 * applies the edited values to the animation panel. actionPerformed resolves the owning JFrame
 * from the menu item that fired the event, falling back to the browser frame. It then reaches the
 * panel directly through an RtsFrame's DataVisTab, or else by searching the frame's component tree
 * with findDataVisTab. Nothing is shown when no panel is found.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.GridAnimationDelayDialog;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.GridAnimationPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

/**
 * Action that displays the GridAnimation OptionPane that allows editing of
 * time animation speeds and intervals
 */
public class AnimationDelayDialogAction extends RtsBrowserAction
{

	public AnimationDelayDialogAction()
	{
		super(RtsI18n.getI18n("AnimationDelayDialogAction.MenuItem"), null, "animationDelayDialogAction");
		setNeedsProject(true);
	}

    /**
     * Depth-first search. The container itself is checked first, then each child in order,
     * recursing into child containers before moving to the next sibling. The first DataVisTab met
     * is returned, and null when the tree holds none.
     */
    private DataVisTab findDataVisTab(Container container)
    {
        DataVisTab tab = null;
        if(container instanceof DataVisTab)
        {
            return (DataVisTab)container;
            
        }
        for(Component comp : container.getComponents())
        {
            if(comp instanceof DataVisTab)
            {
                return (DataVisTab)comp;
            }
            else if(comp instanceof Container)
            {
                tab = findDataVisTab((Container)comp);
                if(tab != null)
                {
                    return tab;
                }
            }
        }
        
        return tab;
    }
    
	/**
	 *  next figure out who's our parent
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
        JFrame frame = null;
        Object sourceObject = e.getSource();

        Window window = null;
        if(sourceObject instanceof JMenuItem)
        {
            window = RMAUtil.getWindow((JMenuItem)sourceObject);
        }
        if(window != null && window instanceof JFrame)
        {
            frame = (JFrame)window;
        }
        
        // The menu item's window is used only when it is a JFrame; any other event source or
        // window type falls back to the browser frame.
        if(frame == null)
        {
		    frame = Browser.getBrowserFrame();
        }
        
        GridAnimationPanel gridAnimationPanel = null;
        if(frame instanceof RtsFrame)
        {
            DataVisTab tab = ((RtsFrame)frame).getDataVisTab();
            gridAnimationPanel = tab.getAnimationPanel();
        }
        else if(frame instanceof Container)
        {
            // Reached for any frame that is not an RtsFrame; a null frame fails both instanceof
            // tests and leaves the panel null.
            DataVisTab tab = findDataVisTab((Container)frame);
            if(tab != null)
            {
                gridAnimationPanel = tab.getAnimationPanel();                
            }
        }

        if(gridAnimationPanel != null)
        {
            GridAnimationDelayDialog gridAminationDelayDialog = new GridAnimationDelayDialog(gridAnimationPanel, true);
            gridAminationDelayDialog.setComponentVisible("FF_Step_Size", false);
            gridAminationDelayDialog.setLocationRelativeTo(frame);
            gridAminationDelayDialog.setVisible(true);
            // Values are applied only when the dialog was not cancelled; setDelay receives the
            // play delay, the fast-forward step size and the fast-forward delay in that order.
            if(!gridAminationDelayDialog.isCanceled())
            {
                gridAnimationPanel.setDelay(gridAminationDelayDialog.getPlayDelay(), gridAminationDelayDialog.getFastForwardStepSize(), gridAminationDelayDialog.getFastForwardDelay());
            }
        }
    
    }
}
