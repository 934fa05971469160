/*
 * Relays internal-frame open, close and activation events to the map tab of the first MapsDialog
 * among the application's frames, passing it the event's frame as a MapSchematic. If no MapsDialog
 * is open, the event is dropped. Because of the cast, the listener must only be attached to frames
 * that are MapSchematic instances; any other frame raises ClassCastException.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.MapsDialog;

import java.awt.Frame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.RmaFrame;

public class MapsDialogFrameListener extends InternalFrameAdapter {
    @Override // javax.swing.event.InternalFrameAdapter, javax.swing.event.InternalFrameListener
    public void internalFrameOpened(InternalFrameEvent ife) {
        MapsDialog md = findMapsDialog();
        if (md != null) {
            md.getMapTab().mapOpened((MapSchematic) ife.getInternalFrame());
        }
        if (Browser.getBrowserFrame().getMapsTab() != null) {
        }
    }

    /**
     * Scans every top-level frame in order and returns the first MapsDialog, or null when there is
     * none. Each event handler repeats this scan rather than caching the dialog, so a dialog
     * opened after the listener was made is still found.
     */
    private MapsDialog findMapsDialog() {
        Frame[] allFrames = RmaFrame.getFrames();
        for (int i = 0; i < allFrames.length; i++) {
            if (allFrames[i] instanceof MapsDialog) {
                return (MapsDialog) allFrames[i];
            }
        }
        return null;
    }

    @Override // javax.swing.event.InternalFrameAdapter, javax.swing.event.InternalFrameListener
    public void internalFrameClosed(InternalFrameEvent ife) {
        MapsDialog md = findMapsDialog();
        if (md != null) {
            md.getMapTab().mapClosed((MapSchematic) ife.getInternalFrame());
        }
    }

    @Override // javax.swing.event.InternalFrameAdapter, javax.swing.event.InternalFrameListener
    public void internalFrameActivated(InternalFrameEvent ife) {
        MapsDialog md = findMapsDialog();
        if (md != null) {
            md.getMapTab().mapActivated((MapSchematic) ife.getInternalFrame());
        }
    }
}
