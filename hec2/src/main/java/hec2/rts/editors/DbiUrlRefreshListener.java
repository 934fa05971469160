/*
 * Fills the page's three server URL labels: file manager, DSS file manager and DBI handler. It
 * first shows the project's file manager address and resets the other two labels to the not-found
 * text. It then looks up the login server named in the URL combo box over RMI and walks the login
 * listeners registered with it. Each listener whose URL ends in a known service name overwrites
 * the matching label.
 */
package hec2.rts.editors;

import com.rma.client.Browser;

import hec.csinterface.RmiLogin;
import hec.model.LoginListenerContainer;
import hec.rmi.RmiLookup;

import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Remote;

/**
 * Fills the server URL labels from the login server selected in the URL combo box.
 */
class DbiUrlRefreshListener implements ActionListener
{
    final DbiUrlPage page;

    DbiUrlRefreshListener(DbiUrlPage page)
    {
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // These casts run before the try block, so a browser frame or project of another type
        // throws out of the handler instead of being swallowed.
        String fileManagerAddress = ((Watershed) ((RtsFrame) Browser.getBrowserFrame()).getCurrentProject()).
                getFileManagerUrl();

        String tooltip;

        // An empty address shows the not-found text. Any other address is shown in red until a
        // registered FileManager listener replaces it.
        if (fileManagerAddress.isEmpty())
        {
            tooltip = DbiUrlPage.getNotFoundHtml();
        }
        else
        {
            tooltip = "<html><font color='red'>" + fileManagerAddress + "</font></html>";
        }

        DbiUrlPage.getFileManagerUrlLabel(page).setText(tooltip);

        // The two other labels are reset on every refresh, so a URL found for an earlier selection
        // does not linger when the new server lacks that service.
        DbiUrlPage.getDssFileManagerUrlLabel(page).setText(DbiUrlPage.getNotFoundHtml());

        DbiUrlPage.getDbiUrlLabel(page).setText(DbiUrlPage.getNotFoundHtml());

        // get the URL from combo box
        Object selectedItem = DbiUrlPage.getUrlComboBox(page).getSelectedItem();
        // With nothing selected, the labels keep the defaults set above.
        if (selectedItem == null)
        {
            return;
        }
        String url = selectedItem.toString();
        try
        {
            Remote remote = RmiLookup.lookup(url);
            if (remote instanceof RmiLogin)
            {
                RmiLogin rmiLogin = (RmiLogin) remote;
                // Listeners come as either LoginListenerContainer or ControllableServerRef. Both
                // are classified the same way, and other types are skipped.
                for (Object loginListener : DbiUrlPage.fetchLoginListenersOf(page, rmiLogin, url))
                {
                    if (loginListener instanceof LoginListenerContainer)
                    {
                        loginListener.toString();
                        LoginListenerContainer llc = (LoginListenerContainer) loginListener;


                        String[] urlParts = llc.url.split("/");
                        if (urlParts[urlParts.length - 1].equals("FileManager"))
                        {
                            tooltip = llc.url;
                            DbiUrlPage.getFileManagerUrlLabel(page).setText(tooltip);
                        }
                        else if (urlParts[urlParts.length - 1].equals("DssFileManager"))
                        {
                            tooltip = llc.url;
                            DbiUrlPage.getDssFileManagerUrlLabel(page).setText(tooltip);
                        }
                        else if (urlParts[urlParts.length - 1].equals("DbiHandler"))
                        {
                            tooltip = llc.url;
                            DbiUrlPage.getDbiUrlLabel(page).setText(tooltip);
                        }
                    }
                    else if (loginListener instanceof ControllableServerRef)
                    {
                        ControllableServerRef csr = (ControllableServerRef) loginListener;
                        // Same classification as above, using the URL stored in the reference.
                        String[] urlParts = ControllableServerRef.getUrl(csr).split("/");
                        if (urlParts[urlParts.length - 1].equals("FileManager"))
                        {
                            tooltip = ControllableServerRef.getUrl(csr);
                            DbiUrlPage.getFileManagerUrlLabel(page).setText(tooltip);
                        }
                        else if (urlParts[urlParts.length - 1].equals("DssFileManager"))
                        {
                            tooltip = ControllableServerRef.getUrl(csr);
                            DbiUrlPage.getDssFileManagerUrlLabel(page).setText(tooltip);
                        }
                        else if (urlParts[urlParts.length - 1].equals("DbiHandler"))
                        {
                            tooltip = ControllableServerRef.getUrl(csr);
                            DbiUrlPage.getDbiUrlLabel(page).setText(tooltip);
                        }
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            // ignore
        }
    }
}
