/*
 * Synchronizes rss.conf and then the system it names for one alt. After its own parse, it locates
 * the alt's system path and builds tasks for the system file and its Op and SysOp .dbf, .dbt and
 * .mdx companions. It downloads all of them and then parses them only if every download succeeded.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import hec.appInterface.FileOpener;

import hec2.rts.action.watershedsynch.SynchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import rma.util.RMAIO;

class RssConfTask extends SimpleFileSynchTask {

	/**
	 * This is used with the conf path to resolve which system the alt refers to.
	 */
	private final String raltFilename;
	private List<SynchTask> _tasks;
	public RssConfTask(String raltFilename, String confPath, ExecutorService _es, FileOpener _fo) {
		super(confPath, _es, _fo);
		this.raltFilename=raltFilename;
	}


	@Override
	public boolean parse(){
		boolean allOK = super.parse();
		
		this._tasks = getAdditionalTasks();
		// A null list means the system path could not be found, so nothing more is downloaded and
		// parse fails.
		if(this._tasks == null){
			return false;
		}
		allOK = this.doDownloads(_tasks);
		if(allOK){
			allOK = doParses(_tasks);
			
		}
		
		return allOK;
	}

	
	private SynchTask getSystemTask(String systemPath) {
		return new RssSystemTask(systemPath, _es, _fo);
	}


	private List<SynchTask> getAdditionalTasks() {
		List<SynchTask> tasks = new ArrayList<SynchTask>();
		//get system file
		String systemPath = RssSystemTask.findSystem(raltFilename, this.getFileName());
		if(systemPath == null){
			return null;
		}
		tasks.add(this.getSystemTask(systemPath));
		//get Op .dbf, .dbt and .mdx
		tasks.addAll(this.getOpTasks(systemPath));
		//get SysOp .dbf, .dbt and .mdx
		tasks.addAll(this.getSysOpTasks(systemPath));		
		return tasks;
	}


	private List<SynchTask> getOpTasks(String systemPath) {
		// For a system file named Net in directory D, this produces D/NetOp.dbf, D/NetOp.dbt and
		// D/NetOp.mdx.
		String containingDir = RMAIO.getDirectoryFromPath(systemPath);
		String systemName = RMAIO.getFileNameNoExtension(systemPath);
		List<SynchTask> tasks = new ArrayList<SynchTask>();
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"Op.dbf"), _es, _fo));
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"Op.dbt"), _es, _fo));
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"Op.mdx"), _es, _fo));
		return tasks;
	}

	private List<SynchTask> getSysOpTasks(String systemPath) {
		// This uses the same naming as getOpTasks, with a SysOp suffix, for example
		// D/NetSysOp.dbf.
		String containingDir = RMAIO.getDirectoryFromPath(systemPath);
		String systemName = RMAIO.getFileNameNoExtension(systemPath);
		List<SynchTask> tasks = new ArrayList<SynchTask>();
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"SysOp.dbf"), _es, _fo));
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"SysOp.dbt"), _es, _fo));
		tasks.add(new SimpleFileSynchTask(RMAIO.concatPath(containingDir,systemName+"SysOp.mdx"), _es, _fo));
		return tasks;
	}

}
