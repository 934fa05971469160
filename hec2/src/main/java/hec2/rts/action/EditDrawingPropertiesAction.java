/*
 * Opens the project properties dialog modally over the topmost window while the browser shows a
 * wait cursor, then repaints the browser. The cursor is reset in the finally block, so it returns
 * to default even when building or showing the dialog throws.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import client.RtsI18n;

import hec2.watershed.client.ProjectPropertiesDialog2;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

/**
 * Display the Watershed project's drawing properties.
 */
public class EditDrawingPropertiesAction extends BrowserAction
{
    public EditDrawingPropertiesAction()
    {
        super(RtsI18n.getI18n("EditDrawingProperties.Menu"), null, "editDrawingProperties");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Window activeWindow;
        BrowserFrame browser = Browser.getBrowserFrame();

        try
        {
            browser.setWaitCursor();

            activeWindow = RmaJFrame.getTopWindow();

            // Only a JFrame can own the dialog. If the top window is of another kind, no dialog
            // appears, but the browser is still repainted.
            if (activeWindow instanceof JFrame)
            {                
                ProjectPropertiesDialog2 dlg = new ProjectPropertiesDialog2((JFrame)activeWindow, true);

                // The form is filled before the dialog is shown, so it opens already holding the
                // project's current values.
                dlg.fillForm();
                dlg.setVisible(true);
            }
              
            browser.repaint();
        }
        finally
        {
            browser.setDefaultCursor();
        }
    }
}
