/*
 * Synchronizes one .ralt file together with what it depends on. parse fetches the input and
 * observed .fits files beside it, plus an RssConfTask for rss.conf in the same directory, which in
 * turn pulls in the system files. All extra downloads finish before any of them is parsed, and
 * parsing happens only if every download succeeded.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.HecFile;

import hec2.rts.action.watershedsynch.SynchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Represents a single ralt synch task.  
 * The dependencies of a ralt file are its .fits and Obs.fits files and
 * the rss.conf, which in turn brings in the system and its operations files.
 */
public class RssAltSynchTask extends SimpleFileSynchTask {

	public static final Logger logger = Logger.getLogger(RssAltSynchTask.class.getName());
	
	private List<SynchTask> _tasks = new ArrayList<SynchTask>();
	public RssAltSynchTask(String filename, FileOpener fo, ExecutorService es) {
		super(filename, es, fo);
	}

	@Override
	public boolean parse() {
		boolean allOK=true;
		// This is the local destination of this task's own download.
		String dstPath = this._downloadTask.getDstPath();
		RmaFile dstFile= new RmaFile(dstPath);
		
		_tasks = getAdditionalTasks(dstFile);
		logger.fine("Starting additional download tasks, found " + _tasks.size());
		// If any download fails, no parses run and parse returns false.
		allOK = doDownloads(_tasks);
		if(allOK){
			allOK = doParses(_tasks);
		}else{
			logger.info("Some of the additional download tasks for " + this.toString() + " failed.");
		}

		return allOK;
	}

	private List<SynchTask> getAdditionalTasks(HecFile file) {
		List<SynchTask> tasks = new ArrayList<SynchTask>();
		//get Fits
		tasks.addAll(getFitsTasks());
		//get RssConfTask
		tasks.add(getConfTask());
		return tasks;
	}


	private List<SynchTask> getFitsTasks() {
		List<SynchTask> tasks = new ArrayList<SynchTask>();
		String raltFilename = getFileName();
		// For example, /s/rss/base.ralt gives the dependent files /s/rss/base.fits and
		// /s/rss/baseObs.fits.
		String pathNoExtension = RMAIO.getPathNoExtension(raltFilename);
		//the input timeseries
		tasks.add(new SimpleFileSynchTask(pathNoExtension+".fits",_es, _fo));
		//the observed timeseries
		tasks.add(new SimpleFileSynchTask(pathNoExtension+"Obs.fits", _es, _fo));
		return tasks;
	}

	private SynchTask getConfTask() {
		String raltFilename = getFileName();
		String directoryFromPath = RMAIO.getDirectoryFromPath(raltFilename);
		// The conf task keeps the .ralt path so that it can later locate the alt's system.
		return new RssConfTask(raltFilename, RMAIO.concatPath(directoryFromPath, "rss.conf"), _es, _fo);
	}

	@Override
	public String toString() {
		return "[RssAltSynchTask:" + getFileName() + "t:" + _tasks+ "]";
	}

}
