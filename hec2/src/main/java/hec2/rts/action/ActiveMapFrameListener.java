package hec2.rts.action;

import com.rma.client.MapSchematic;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Listens for activation an deactivation of internal frames and
 * enables the appropriate actions.
 * The time animation actions are only active if the frame is
 * a MapWindow.
 */
class ActiveMapFrameListener extends InternalFrameAdapter
{
    final AnimationDialogAction dialogAction;
    ActiveMapFrameListener(AnimationDialogAction dialogAction)
    {
        this.dialogAction = dialogAction;
    }
    public void internalFrameActivated(InternalFrameEvent e)
    {
        JInternalFrame activeFrame = e.getInternalFrame();
        // Any other frame type disables the animation dialog action instead.
        if (activeFrame instanceof MapSchematic)
        {
            // Unhook the listener from any previous map windows
            if (AnimationDialogAction.getCurrentMapWindow(dialogAction) != null)
            {
                AnimationDialogAction.getCurrentMapWindow(dialogAction).getMapPanel()
                .removeMapGlyphListener(AnimationDialogAction.getGlyphListener(dialogAction));
            }

            // This must be set before hooking, because the next lines read the current map window
            // back.
            AnimationDialogAction.setCurrentMapWindow(dialogAction, (MapSchematic)activeFrame);

            // Hook the glyph listener to this window's map panel.
            AnimationDialogAction.getCurrentMapWindow(dialogAction).getMapPanel().
                addMapGlyphListener(AnimationDialogAction.getGlyphListener(dialogAction));
            
            // Check to see if focus should be on an animation glyph
            dialogAction.checkForAnimationGlyph();

        }
        else
        {
            //Here, an internal frame other than the MapWindow
            //has been activated.
            dialogAction.setEnabled(false);
        }
    }
    public void internalFrameDeactivated(InternalFrameEvent e)
    {
    }
    
}
