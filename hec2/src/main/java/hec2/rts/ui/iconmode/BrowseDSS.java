/*
 * Opens a DSS browsing window for a caller and keeps one window per listener. browse looks up the
 * listener in _dssMap. On a miss it builds a CWMS-Vue browser when the server suite is connected,
 * or a hec.dssgui.BrowseDSS otherwise, and wraps the listener in ListenerParent so that chosen
 * pathnames flow back to it. An entry is dropped when its browser window is closing, or when the
 * listener's own window is hidden or closing, in which case the browser is also disposed. Every
 * call then points the browser at the project directory, or at the given file or folder, and shows
 * it or brings it to the front.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.db.DataAccessFactory;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.IBrowseDSSParent;
import hec.dssgui.ListSelection;
import hec.iconlocationset.cookies.DssBrowser;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class BrowseDSS implements DssBrowser
{
	/**
	 * Maps each listener to its open browser, so a listener never has more than one. The window
	 * listeners below remove entries.
	 */
	private Map<DssBrowserListener, ListSelection> _dssMap = new HashMap<DssBrowser.DssBrowserListener, ListSelection>();
	


	public void browse(String dssPath, final DssBrowserListener listener)
	{
		ListSelection theDSS = null;
		theDSS = _dssMap.get(listener);
		// Only a new listener, or one whose browser was removed, gets a new window; otherwise the
		// existing window is reused and only its directory and file are reset further down.
		if (theDSS == null)
		{

			if (ServerSuiteUtil.isConnected())
			{
				// Anonymous subclass that intercepts the replace and add commands; any other
				// action command, or a non-ActionEvent argument, is handled as coded below.
				CwmsVueBrowser cwmsdss = new CwmsVueBrowser(new ListenerParent(listener),"CWMS-Vue", 1, 0, false, true)
				{
					@Override
					public void update(Observable o, Object arg)
					{
						if (arg instanceof ActionEvent) {

						    ActionEvent event = (ActionEvent)arg;
						    String eventName = event.getActionCommand();

						    if ("replacePathnames".compareTo(eventName) == 0) {

						    	DataReferenceSet ss = getSelectionList();
						    	
						    	// references with a host get the host and port prefixed to their file name
						    	for (Object o1 : ss ) {
						    	       if( o1 instanceof DataReference ) {
						    	           DataReference dr = (DataReference)o1;
						    	           if( dr.getHost() != null ) {
						    	               String fname = dr.getFilename();
						    	               if( fname.startsWith("//") ) {
						    	                   continue; // already has the host info
						    	               }
						    	               
						    	               Project proj = Project.getCurrentProject();
						    	               Watershed watershed = (Watershed)proj;
						    	               dr.getPort();
						    	               String strUrl = watershed.getDssFileManagerUrl();
						    	               strUrl = "//" + dr.getHost().toString() + ":" + dr.getPort().toString();
						    	               fname = strUrl + ":" + fname ;
						    	               dr.setFilename(fname);
						    	               
						    	           }
						    	       }
							    }
						    	if (_parent instanceof CwmsVueBrowserInterface) {
						        	_parent.replacePathnames(ss);
						        	if (_closeOnReplace) {
						        		setVisible(false);
						        	}
						        }
						    }
						    else if ("addPathnames".compareTo(eventName) == 0) {
						    	// Add requests hand the selection on without the host prefixing
						    	// done for replace.
						    	DataReferenceSet ss = getSelectionList();
						    	if (_parent instanceof CwmsVueBrowserInterface) {
						        	_parent.addPathnames(ss);
						        	if (_closeOnReplace) {
						        		setVisible(false);
						        	}
						        }
						    }
						    else {
						        super.update(o, arg);
						    }
						}

					}
				};
				theDSS = cwmsdss;
				DataAccessFactory dataAccessFactory = null;
				dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
				
				// Takes the unit system from the value shared on BrowserFrame.
				theDSS.setUnitSystem(BrowserFrame._unitSystem);
				
				cwmsdss.setHasPreExistingConnection(true);
				cwmsdss.setCloseOnReplace(false);
				// Shown at once here, so the visibility check at the end of browse brings it to
				// the front instead.
				theDSS.setVisible(true);

			}
			else
			{

				theDSS = new hec.dssgui.BrowseDSS(new ListenerParent(listener), "Browse DSS", false);
			}
			// Final copy so the anonymous window listener can compare against this exact browser
			// instance.
			final ListSelection theDSS1 = theDSS;
			theDSS.addWindowListener(new WindowListener()
			{

				@Override
				public void windowActivated(WindowEvent arg0)
				{

				}

				@Override
				public void windowClosed(WindowEvent arg0)
				{

				}

				@Override
				public void windowClosing(WindowEvent arg0)
				{

					// Finds the entry by identity of its browser. The loop breaks straight after
					// remove, so iteration never continues over the changed entry set.
					for (Map.Entry<DssBrowserListener, ListSelection> entrySet : _dssMap.entrySet())
					{
						if (entrySet.getValue() == theDSS1)
						{
							_dssMap.remove(entrySet.getKey());
							break;
						}
					}
				}

				@Override
				public void windowDeactivated(WindowEvent arg0)
				{

				}

				@Override
				public void windowDeiconified(WindowEvent arg0)
				{

				}

				@Override
				public void windowIconified(WindowEvent arg0)
				{

				}

				@Override
				public void windowOpened(WindowEvent arg0)
				{

				}

			});
			_dssMap.put(listener, theDSS);
			// Only listeners that are Components have the browser's lifetime tied to the window
			// that contains them.
			if (listener instanceof Component)
			{
				Window window = SwingUtilities.getWindowAncestor((Component) listener);
				window.addComponentListener(new ComponentAdapter()
				{
					@Override
					public void componentHidden(ComponentEvent e)
					{
						// Hiding the owner window disposes the browser and forgets it, so the next
						// browse call for this listener builds a new one.
						ListSelection dss = _dssMap.get(listener);
						if (dss != null)
							dss.dispose();
						_dssMap.remove(listener);
					}

					@Override
					public void componentShown(ComponentEvent e)
					{

					}

				});
				window.addWindowListener(new WindowListener()
				{

					@Override
					public void windowActivated(WindowEvent arg0)
					{

					}

					@Override
					public void windowClosed(WindowEvent arg0)
					{

					}

					@Override
					public void windowClosing(WindowEvent arg0)
					{
						// Closing the owner window does the same as hiding it: dispose and forget
						// the browser.
						ListSelection dss = _dssMap.get(listener);
						if (dss != null)
							dss.dispose();
						_dssMap.remove(listener);
					}

					@Override
					public void windowDeactivated(WindowEvent arg0)
					{

					}

					@Override
					public void windowDeiconified(WindowEvent arg0)
					{

					}

					@Override
					public void windowIconified(WindowEvent arg0)
					{

					}

					@Override
					public void windowOpened(WindowEvent arg0)
					{

					}

				});

			}

		}
		// The project directory is reset on every call. A dssPath naming an existing file selects
		// that file, an existing folder replaces the directory, and a null, empty or missing path
		// leaves the project directory.
		Project proj = Project.getCurrentProject();
		theDSS.setDirectory(proj.getProjectDirectory());
		if (dssPath != null && !dssPath.isEmpty())
		{
			File f = new File(dssPath);
			if (f.exists() && f.isFile())
			{
				theDSS.setDSSFilename(dssPath);
			}
			else if (f.exists() && f.isDirectory())
			{
				theDSS.setDirectory(dssPath);
			}
		}
		// A hidden browser is shown; one that is already visible is only raised.
		if (!theDSS.isVisible())
			theDSS.setVisible(true);
		else 
			theDSS.toFront();
        
	}

	/**
	 * Adapter that fits both parent interfaces and forwards pathname vectors to the listener,
	 * ignoring calls when the listener is null.
	 */
	private class ListenerParent implements IBrowseDSSParent,CwmsVueBrowserInterface 
	{
		DssBrowserListener listener = null;
		public ListenerParent(DssBrowserListener dssListener)
		{
			listener = dssListener;
		}
		@SuppressWarnings("rawtypes")
		public void addPathnames(Vector selectionList)
		{
			if(listener != null) {
				listener.addPathnames(selectionList);
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void replacePathnames(Vector selectionList) {
			if(listener != null) {
				listener.replacePathnames(selectionList);
			}			
		}

	}

}
