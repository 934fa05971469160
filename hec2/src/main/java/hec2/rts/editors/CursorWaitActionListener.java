/*
 * Shows the wait cursor on the page while its login URLs are refreshed. The finally block restores
 * the default cursor even when the refresh throws, so the wait cursor cannot stay on.
 */
package hec2.rts.editors;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CursorWaitActionListener implements ActionListener
{
    final DbiUrlPage page;

    CursorWaitActionListener(DbiUrlPage page)
    {
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            DbiUrlPage.refreshLoginUrls(page);
        }
        finally
        {
            page.setCursor(Cursor.getDefaultCursor());
        }
    }
}
