/*
 * Gathers the copied, skipped, failed and deleted file lists from an optional parent sync action
 * and from a list of child actions, and shows them in one dialog with a total count. The total is
 * the parent's list of files to copy when it has one; otherwise it is the distinct names across
 * all four result lists.
 */
package hec2.rts.plugins.teaming.action;

import hec2.rts.action.watershedsynch.CopyStatistic;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.plugins.teaming.ui.SyncResultsPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Displays message indicating what files were updated, skipped, deleted, or failed
 */
public class DisplaySyncResultsAction {

	private SynchronizeWatershedAction _parentAction;
	private List<SynchronizeWatershedAction> _actions;
	private String _title;
	
	public DisplaySyncResultsAction(SynchronizeWatershedAction parentAction, String title){
		_parentAction = parentAction;
		_title = title;
	}

	public void setActions(List<SynchronizeWatershedAction> actions){
		_actions = actions;
	}
	
	public void displaySyncResults(Component parentForMessage) {
		
		// A set, so a file that appears in more than one list is counted once.
		Set<String> totalFiles = new HashSet<String>();
		
		//gather all the data
		List<String> filesCopied = new ArrayList<String>();
		List<CopyStatistic> filesSkipped = new ArrayList<CopyStatistic>();
		List<CopyStatistic> filesFailed = new ArrayList<CopyStatistic>();
		List<String> filesDeleted = new ArrayList<String>();
		boolean hasTotalFiles=false;
		
		if (_parentAction != null){
			filesCopied.addAll(_parentAction.getFilesCopied());
			filesFailed.addAll(_parentAction.getFilesFailed());
			filesDeleted.addAll(_parentAction.getFilesDeleted());
			filesSkipped.addAll(_parentAction.getFilesSkipped());
			// The parent's list of files to copy, when present, fixes the total; it is then never
			// rebuilt from the results.
			hasTotalFiles = _parentAction.getFilesToCopy()!=null;
			if (hasTotalFiles){
				totalFiles.addAll(_parentAction.getFilesToCopy());
			}
		}
		
		SynchronizeWatershedAction action;
		if (_actions != null){
			for (int i=0; i<_actions.size(); i++){
				action = _actions.get(i);
				filesCopied.addAll(action.getFilesCopied());
				filesFailed.addAll(action.getFilesFailed());
				filesDeleted.addAll(action.getFilesDeleted());
				filesSkipped.addAll(action.getFilesSkipped());
			}
		}
		// A watershed's folder and its blocks' folders are synced apart and overlap: each file counts once.
		filesCopied = new ArrayList<String>(new LinkedHashSet<String>(filesCopied));
		Set<String> seen = new HashSet<String>(filesCopied);
		filesSkipped.removeIf(s -> !seen.add(s.getFilename()));
		filesFailed.removeIf(s -> !seen.add(s.getFilename()));
		// Example without a parent list: copied {a, b}, skipped {b} and failed {c} give totalFiles
		// {a, b, c}, so the panel's total is 3.
		if (!hasTotalFiles){
			totalFiles.addAll(filesCopied);
			totalFiles.addAll(filesDeleted);
			
			for(int i=0; i<filesSkipped.size(); i++) {
				totalFiles.add(filesSkipped.get(i).getFilename());
			}
			for(int i=0; i<filesFailed.size(); i++) {
				totalFiles.add(filesFailed.get(i).getFilename());
			}
		}
		
		//display data
		SyncResultsPanel panel = new SyncResultsPanel();
		List<String> totalFilesList = new ArrayList<String>(totalFiles);
		panel.setTotalFiles(totalFilesList);
		panel.setCopiedFiles(filesCopied);
		panel.setFailedFiles(filesFailed);
		panel.setSkippedFiles(filesSkipped);
		panel.setDeletedFiles(filesDeleted);
		// Blocks until the user closes the message dialog.
		JOptionPane.showMessageDialog(parentForMessage, panel, _title, JOptionPane.INFORMATION_MESSAGE);
	}
	
}
