/*
 * Lets the user pick one data validation list and deletes its file from the project's shared
 * directory. listValidationSets collects the .validationEditor files in <project>/shared and sorts
 * their extension-less names. deleteDataValidationSet shows those names in a single-selection
 * ObjectChooser with a confirm message, then rebuilds each file path from the chosen name. Listing
 * and deleting must agree on the same directory and extension, or the rebuilt path will not match
 * the listed file.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.ObjectChooser;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;
import hec.io.Identifier;

import client.RtsI18n;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMASort;

public class DeleteValidationListAction
extends BrowserAction
{

	public DeleteValidationListAction()
	{
		super(RtsI18n.getI18n("DeleteValidationList.Menu"), null, "deleteValidationListAction");
		this.setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		deleteDataValidationSet();
	}

	public void deleteDataValidationSet()
	{
		Browser.getBrowserFrame();
		List validationSets = listValidationSets();
		ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(), true, validationSets, 2, 4L, 1);
		chooser.setMultipleSelectionsAllowed(false);
		// Only the top-level components of the content pane are checked, so only a
		// NameDescriptionPanel placed directly there is hidden.
		Component c[] = chooser.getContentPane().getComponents();
		for(Component panel:c)
		{
			if (panel instanceof NameDescriptionPanel)
			{
				panel.setVisible(false);
			}
		}
		
		chooser.setTitle("Delete Data Validation List");
		String msg = RtsI18n.getI18n("DataValidation.Delete.ConfirmMsg").getText();
		String title = RtsI18n.getI18n("DataValidation.Delete.ConfirmTitle").getText();
		chooser.setCustomConfirmMsg(msg, title, 1);
		
		chooser.setVisible(true);
		// A cancel returns before any file is touched.
		if (chooser.isCanceled()) return;
		
		Object items[] = chooser.getSelectedObjects();
		FileManager fmgr = FileManagerImpl.getFileManager();
		String pDir = Project.getCurrentProject().getProjectDirectory();
		StringBuilder path = new StringBuilder(pDir);
		path.append("/shared");
		String shared = path.toString();
		ArrayList idsList = new ArrayList();
		for(Object item:items)
		{
			// For an item "Flow" in project directory /proj, this gives
			// /proj/shared/Flow.validationEditor, the reverse of the name stripping in
			// listValidationSets.
			String value = shared + "/" + item + ".validationEditor";
			File f = new File(value);
			f.delete();
		}
		
	}
	
	/**
	 * list the names of the validation lists (.validationEditor files) in the project's shared directory, sorted
	 * @return
	 */
	private List listValidationSets()
	{
		FileManager fmgr = FileManagerImpl.getFileManager();
		String pDir = Project.getCurrentProject().getProjectDirectory();
		StringBuilder path = new StringBuilder(pDir);
		path.append("/shared");
		String shared = path.toString();
		String[] extensionArray = new String[1];
		extensionArray[0] = "validationEditor";

		boolean showOnlyNamePortions = false;
		
		RMAFilenameFilter validationEditorFilter= new RMAFilenameFilter();
		// Directories are excluded, so only files ending in validationEditor are listed.
		validationEditorFilter.setAcceptDirectories(false);
		for (String ext : extensionArray)
		{
			validationEditorFilter.addExtension(ext);
		}
		// The returned entries may be Identifier objects or other objects, which the loop below
		// handles.
		List flist = fmgr.list(shared, validationEditorFilter, showOnlyNamePortions);
		
		List namesList = new ArrayList(flist.size());
		for (int i = 0; i < flist.size(); i++)
		{
			String text = null;
			Object fobj = flist.get(i);
			// An Identifier gives its path and any other non-null entry gives its toString; null
			// entries are skipped.
			if (fobj instanceof Identifier)
			{
				text = ((Identifier)flist.get(i)).getPath();
			}
			else if (fobj != null)
			{
				text = fobj.toString();
			}
			if (text != null)
			{
				// The extension is dropped here and added back when the file is deleted.
				String name = RMAIO.getFileNameNoExtension(text);
				namesList.add(name);
			}
		}
		// The names are sorted so the chooser lists them in order.
		RMASort.quickSort(namesList);
		
	
		return namesList;
	}

}
