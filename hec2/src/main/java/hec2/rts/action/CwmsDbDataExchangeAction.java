/*
 * Menu action that opens the data exchange editor plug-ins once a project is open. It gets a
 * database access factory from the CWMS connection. If there is none, it shows the no-network
 * dialog and stops. Otherwise it passes the factory, the browser frame and the display time zone
 * to the plug-ins loaded under the "dx-editor" key.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec.db.DataAccessFactory;
import hec.serversuite.CwmsConnection;

import hec2.rts.io.NoNetworkDialogs;

import java.awt.event.ActionEvent;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.util.PlugInLoader;

public class CwmsDbDataExchangeAction extends BrowserAction
{
 	public CwmsDbDataExchangeAction()
	{
		super(RtsI18n.getI18n("Cwms.DbDataExchange.Menu"), null, "cwmsDbDataExchangeAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{

	     DataAccessFactory daf = null;
	     daf = CwmsConnection.getDataAccessFactory();
	     
	     if (daf == null)
	     {
	          NoNetworkDialogs.showMessageDialog( RTS.getBrowserFrame() );
	          return;
	     }
	     
          TimeZone tz = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
          
	     BrowserFrame frame = Browser.getBrowserFrame();
	     // The plug-ins get these by position: factory first, then frame, then time zone, so
	     // reordering changes what each plug-in receives.
	     Object [] args = new Object[3];
          args[0] = daf;
          args[1] = frame;
          args[2] = tz;

          PlugInLoader.loadPlugIns("dx-editor", args );
	}
}
