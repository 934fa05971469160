/*
 * A CWMS Vue browser used by the DSS browser service that takes over the replace and add pathname
 * commands it observes. On replace, each selected data reference with a host gets its filename
 * prefixed with //host:port: unless it already starts with //, and the selection then goes to the
 * parent callback. On add, the selection goes to the parent unchanged. Either command hides the
 * window when closeOnReplace is set, and any other ActionEvent command is passed to the base
 * class.
 */
package hec2.rts.ui.iconmode;

import com.rma.model.Project;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.ui.browser.IBrowseCallback;

import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.util.Observable;

/**
 * Browser mode for use by dssBrowser service
 *
 */
class CwmsVueDssBrowser extends CwmsVueBrowser
{
	final DssBrowserService	service;

	CwmsVueDssBrowser(DssBrowserService dssBrowserService, IBrowseCallback parent, String title, int modes,
			int accepts, boolean closeOnReplace, boolean treeSelectionEnabled)
	{
		super(parent, title, modes, accepts, closeOnReplace, treeSelectionEnabled);
		service = dssBrowserService;
	}

	@Override
	public void update(Observable o, Object arg)
	{
		if(arg instanceof ActionEvent)
		{
			String command = ((ActionEvent) arg).getActionCommand();
			if("replacePathnames".compareTo(command) == 0)
			{

				DataReferenceSet selected = getSelectionList();
				for(Object obj : selected)
				{
					if(obj instanceof DataReference)
					{
						DataReference dataRef = (DataReference) obj;
						if(dataRef.getHost() != null)
						{
							String filename = dataRef.getFilename();
							// Names that already begin with // are skipped, so a second replace
							// does not prefix them twice.
							if(filename.startsWith("//"))
								continue;
							
							Project project = Project.getCurrentProject();
							Watershed watershed = (Watershed)project;
							Integer dssPort = dataRef.getPort();
							
							String filenamePrefix = watershed.getDssFileManagerUrl();
							
							// Example: host gauge1, port 5000 and filename C:/data/a.dss give
							// //gauge1:5000:C:/data/a.dss.
							filenamePrefix = "//" + dataRef.getHost().toString() + ":" + dataRef.getPort().toString();
							filename = filenamePrefix + ":"+filename;

							dataRef.setFilename(filename);
						}
					}
				}

				// The selection is forwarded, and the window hidden, only when the parent
				// implements CwmsVueBrowserInterface.
				if(_parent instanceof CwmsVueBrowserInterface)
				{
					_parent.replacePathnames(selected);
					if(_closeOnReplace)
					{
						setVisible(false);
					}
				}

			} else if("addPathnames".compareTo(command) == 0)
			{

				// Add hands the selection to addPathnames, without rewriting filenames.
				DataReferenceSet selected = getSelectionList();
				if(_parent instanceof CwmsVueBrowserInterface)
				{
					_parent.addPathnames(selected);
					if(_closeOnReplace)
					{
						setVisible(false);
					}
				}

			} else
			{
				super.update(o, arg);
			}
		}

	}

}
