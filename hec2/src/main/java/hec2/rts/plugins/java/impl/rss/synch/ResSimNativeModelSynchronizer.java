/*
 * Finds .ralt alternative files in a study and synchronizes each one into a destination study.
 * getSynchable filters identifiers by extension and wraps each match as an RssSynchNamedType: its
 * name is the file name without extension and its description is the full path. synch runs an
 * RssAltSynchTask through getResource, parse and then transform, and transform runs only once the
 * destination study is open; it then hands the task's temp file to the remote server and finishes
 * with done. Any failed step stops the chain and makes synch return false. importAlt finds or
 * creates a local RssAlt by name, opens the temp alt in a local workspace, and overwrites the
 * existing alt's contents while keeping its own indexes and paths.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import com.rma.event.futures.ProjectOpener;

import hec.appInterface.FileOpener;
import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.Manager;
import hec.model.TSDataSet;
import hec.rss.model.ReservoirYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterAccountYieldAnalysis;
import hec.rss.server.AutoLoadRssRmiWorkspaceImpl;
import hec.server.RmiWorkspaceImpl;

import hec2.rts.action.watershedsynch.NativeModelSynchronizer;
import hec2.rts.action.watershedsynch.RmiNativeModelSynchronizer;
import hec2.rts.plugins.java.impl.rss.ResSimPluginServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class ResSimNativeModelSynchronizer implements NativeModelSynchronizer{

    public static final Logger logger = Logger.getLogger(ResSimNativeModelSynchronizer.class.getName());
    
    /**
     * Remote synchronizer that receives the alt name and temp file once transform has succeeded.
     */
    private RmiNativeModelSynchronizer _server;
    /**
     * Set by the remote call inside the callable in synch, so it records the most recent server
     * result.
     */
    private boolean _worked=false;
	public ResSimNativeModelSynchronizer(RmiNativeModelSynchronizer javaServer) {
		_server = javaServer;
	}

	@Override
	public Collection<NamedType> getSynchable(Collection<Identifier> filesInStudy) {
		List<NamedType> retval = new ArrayList<NamedType>(); 
		for(Identifier file : filesInStudy){
			if(matches(file)){
				retval.add(buildEntry(file));
			}
		}
		return retval;
	}

	private boolean matches(Identifier file) {
		boolean isMatch = false;
		
		String fileExtension = RMAIO.getFileExtension(file.getPath());	
		// The comparison ignores case, so both BASE.RALT and base.ralt are picked up.
		isMatch = ".ralt".equalsIgnoreCase(fileExtension);
		
		return isMatch;
	}

	/**
	 * 
	 * @param altName the named type whose description is the ralt file to synchronize.
	 * @param destStudy the study into which the ralt synch data will be loaded/put.
	 * @return true if the synchronization succeeded
	 */
	@Override
	public boolean synch(final NamedType altName, FileOpener fo, ExecutorService es, final Identifier destStudy) {
	    logger.fine("starting synch for " + altName + " into " + destStudy.getPath());
		// The description holds the full .ralt path, as set by buildEntry.
		String filename = altName.getDescription();
		final RssAltSynchTask altTask = new RssAltSynchTask(filename, fo, es);
		Boolean worked = false;
		// Each later step runs only if the one before it returned true.
		worked = altTask.getResource();
        
        if(worked){
            worked = altTask.parse();
            if(worked){
            	// The remaining steps are wrapped in a Callable so that ProjectOpener can run them
            	// with the destination study open.
            	Callable<Boolean> remainder = new Callable<Boolean>() {
    
					

					@Override
					public Boolean call() {
						logger.fine("trying to do altTask.transform");
						boolean worked = altTask.transform();

						//ask the ResSimPluginServer to do the import and rts updates and cleanup.
						if(worked){
							worked = false;
							try {
								// The chained assignment stores the server result both locally and
								// in _worked. A RemoteException leaves worked false, so done is
								// skipped.
								worked = _worked = _server.synch(altName, altTask.getTempFilename());
							} catch (RemoteException ex) {
								Logger.getLogger(ResSimNativeModelSynchronizer.class.getName()).log(Level.SEVERE, null, ex);
							}
							if(worked){
								// done runs only after the server has accepted the temp file.
								worked = altTask.done();
								if(!worked){
									logger.log(Level.INFO, "Done() encountered an error and reported failure.");
								}
							}else{
								//update/program failed 
								logger.log(Level.INFO, "ResSimPluginServer failed to incorporate into study.");
							}
						}else{
							logger.log(Level.INFO, "Failed to transform.");
						}
						return worked;
					}
    				
    			};
								
				ProjectOpener<Boolean> opener = new ProjectOpener(destStudy.getPath(), remainder);
				try {
					// opener.call returns the callable's Boolean. Any exception from opening or
					// running it is logged and treated as failure.
					worked = opener.call();
				} catch (Exception ex) {
					worked = false;
					Logger.getLogger(ResSimNativeModelSynchronizer.class.getName()).log(Level.SEVERE, null, ex);
				}
				
            }else{
                logger.log(Level.INFO, "Failed to parse.");
            }
        }else{
            logger.log(Level.INFO, "Failed to get resource.");
        }

        // This is false if getResource or parse failed, and otherwise it is the outcome of the
        // opener.
        return worked;
	}

	@Override
	public String getModelDirectory() {
		return "rss";
	}

	/**
	 * For example, /study/rss/base.ralt gives the name "base" with description
	 * "/study/rss/base.ralt".
	 */
	private RssSynchNamedType buildEntry(Identifier file) {
		RssSynchNamedType retval=null;
		String fileNameNoExtension = RMAIO.getFileNameNoExtension(file.getPath());
		retval = new RssSynchNamedType(fileNameNoExtension, file.getPath());
		return retval;
	}

	@Override
	public Collection<String> getWildCardFilterPatterns() {
		// This pattern matches the same files as matches(), so the file filters agree with
		// getSynchable.
		return Arrays.asList(
				  "*.ralt"
				);
	}

	public boolean importAlt(NamedType altName, String tempfile, ResSimPluginServer server, ClientWorkspace wksp) {
        boolean retval = false;
        // Any other NamedType falls through and returns false without loading anything.
        if(altName instanceof RssSynchNamedType){
            RssSynchNamedType synchNT = (RssSynchNamedType)altName;
            // This returns the local alt with the same name, or a newly created and saved one when
            // none exists.
            RssAlt existingAlt = loadAltInWorkspace(server, synchNT, tempfile, wksp);
            RssAlt newAlt = null;
            try {
                newAlt = loadNewAlt(tempfile);
            } catch (RemoteException ex) {
                Logger.getLogger(ResSimNativeModelSynchronizer.class.getName()).log(Level.WARNING, "Remote Exception encountered attempting to load RssAlt to be synchronized and imported.", ex);
            }
            // Both alts are needed. A null from either load, including a RemoteException while
            // loading, aborts with false.
            if(existingAlt != null && newAlt != null){
                retval = overwriteAtSameIndex(existingAlt,newAlt);
            }else{
                logger.warning("failed to load exisint alt or new alt.  Cannot continue synch process.");
            }
        }
        return retval;
    }

	/**
	 * Refreshes the existing system, the input data set and, if present, the observed data set
	 * from the other alt. Each one is written back under its original index. The existing alt then
	 * rereads the other alt's file and gets its own index, system index and paths restored. The
	 * first failing step returns false.
	 */
	private boolean overwriteAtSameIndex(RssAlt existingAlt, RssAlt otherAlt){
		RssSystem otherSys = otherAlt.getSystem();
		RssSystem mySys = existingAlt.getSystem();
                if(otherSys == null || mySys == null)
                {
    		System.out.println("refreshData: Error didn't find needed networks. My Network="+mySys+" other Sys="+otherSys);
                    return false;
                }
                
                // The index is captured before refreshData and set again after it, so the local
                // system keeps its own index whatever the refresh copies.
                int mySysId = mySys.getIndex();
                if(!mySys.refreshData(otherSys)){
    		return false;
                }
                mySys.setIndex(mySysId);
                mySys.writeFile(mySys.getIdentifier());
            
                TSDataSet otherDataSet = otherAlt.getInputTSDataSet();
                TSDataSet myDataSet = existingAlt.getInputTSDataSet();
                
                TSDataSet otherObsDataSet = otherAlt.getObservedTSDataSet();
    		TSDataSet myObsDataSet = existingAlt.getObservedTSDataSet();
                
                int myDsId = myDataSet.getIndex();
                // -1 is only a placeholder when there is no local observed data set. In that case
                // the observed refresh below is skipped entirely.
                int myObsDsId = myObsDataSet != null ? myObsDataSet.getIndex() : -1;
                
                if(!myDataSet.refreshData(otherDataSet)){
    		System.out.println("refreshData: Error Input TS Data Set failed to refresh. My Input Ts Data="+myDataSet+" other Input TS Data="+otherDataSet);
                    return false;
                }
                myDataSet.setIndex(myDsId);
                myDataSet.writeFile(myDataSet.getIdentifier());
            
                if(myObsDataSet != null && !myObsDataSet.refreshData(otherObsDataSet)){
    		System.out.println("refreshData: Error Obs TS Data Set failed to refresh. My Obs Ts Data="+myObsDataSet+" other Obs TS Data="+otherObsDataSet);
                    return false;
                }
                if(myObsDataSet != null){
                    myObsDataSet.setIndex(myObsDsId);
                    myObsDataSet.writeFile(myObsDataSet.getIdentifier());
                }
            
                //now copy over      
                int index = existingAlt.getIndex();
                int sysIndex = existingAlt.getSystemIndex();
                // The local paths are saved here because readFile below reloads the alt from the
                // other alt's file. They are put back after that.
                existingAlt.setWaterAccountSetIndex(otherAlt.getWaterAccountSetIindex());

                String systemPath = existingAlt.getSystemPath();
                String operationsPath = existingAlt.getOperationsPath();
                String inputTSDataPath = existingAlt.getInputTSDataPath();
                String outputTSDataPath = existingAlt.getOutputTSDataName();
                String observedTSDataPath = existingAlt.getObservedTSDataPath();

                // Hindcast data is cleared. When the other alt uses yield analysis, a clone of it
                // is stored, for both the water-account kind and the reservoir kind.
                existingAlt.setHindcastData(new Vector());
                if(otherAlt.useYieldAnalysis())
                {
			if(otherAlt.getYieldAnalysis() instanceof WaterAccountYieldAnalysis)
			{
				existingAlt.setYieldAnalysis((WaterAccountYieldAnalysis)otherAlt.getYieldAnalysis().clone());
			}
			else if(otherAlt.getYieldAnalysis() instanceof ReservoirYieldAnalysis)
			{
				existingAlt.setYieldAnalysis((ReservoirYieldAnalysis)otherAlt.getYieldAnalysis().clone());	
			}

                }
                // On success the saved local index, the system index captured before the refresh
                // and the paths are restored. The write result becomes the return value.
                if(existingAlt.readFile(otherAlt.getIdentifier())){
    		    existingAlt.setIndex(index);
    		    existingAlt.setSystemIndex(mySysId);
    		    existingAlt.setSystemPath(systemPath);
    		    existingAlt.setOperationsPath(operationsPath);
    		    existingAlt.setDataSetPath(inputTSDataPath);
    		    existingAlt.setObservedDataSetPath(observedTSDataPath);
    		    return existingAlt.writeFile(existingAlt.getIdentifier());
    		}else{
                    logger.warning("Existing Alt could not read "+otherAlt.getIdentifier());
                    return false;
                }

	}


	/**
	 * A failed save is only logged, and the unsaved alt is still returned to the caller.
	 */
	private RssAlt createNewAlt(NamedType altName, ClientWorkspace wksp) {
		RssAlt newAlt = (RssAlt)wksp.newManager("rss", RssAlt.class.getName());
		boolean success = wksp.saveManager(newAlt);
		if(!success){
			logger.warning("Synchronizer failed to create and save a new local RssAlt:" + newAlt);
		}
		return newAlt;
	}

	/**
	 * 
	 * 
	 * @param server the server, with its workspace (to extract the PDI from the data we are synchronizing.
	 * @param nt the namedType containing the cleint side description of the ralt we are synchronizing.
	 * @param wksp the client workspace on the synchronizing end.
	 * @return the RssAlt into which the data will be loaded.
	 */
	public RssAlt loadAltInWorkspace(ResSimPluginServer server, RssSynchNamedType nt, String tempfile, ClientWorkspace wksp) {

		
		//is there an existing alt on this computer for us?
		RssAlt alt = loadExisting(nt, wksp);
		
		//if not, then we'll need to make one.
		if(alt == null){
			alt = createNewAlt(nt, wksp);
		}
	
		return alt;
	}

	/**
	 * The study directory is taken to be the parent of the temp file's directory. For example,
	 * /study/rss/tmp.ralt gives /study, and the relative path becomes rss/tmp.ralt. A local
	 * auto-load workspace, parented to the client's workspace, opens that path. The result is null
	 * if the opened manager is not an RssAlt.
	 */
	public RssAlt loadNewAlt(String tempfile) throws RemoteException{
            RssAlt retval = null;
            
            String rssdir = RMAIO.getDirectoryFromPath(tempfile);
            String studyDir = RMAIO.getDirectoryFromPath(rssdir);
            AutoLoadRssRmiWorkspaceImpl alrrwi = new AutoLoadRssRmiWorkspaceImpl(0);
      		ClientWorkspace workspace = ClientApp.Workspace();
        	RmiWorkspaceImpl rmiWorkspace = (RmiWorkspaceImpl) workspace.getData();
                        
            alrrwi.setParentWorkspace(rmiWorkspace);
            alrrwi.setLocal(true);
            alrrwi.setWorkingDirectory(studyDir);
            String relativePath = RMAIO.getRelativePath(studyDir,  tempfile);
            Manager openManager = alrrwi.openManager(relativePath);
            if(openManager instanceof RssAlt){
                retval = (RssAlt)openManager;
            }            
            return retval;
        }
	
        public RssAlt loadExisting(RssSynchNamedType nt, ClientWorkspace wksp) {
		// The lookup is by name under the "rss" model. A null result leads loadAltInWorkspace to
		// create a new alt.
		RssAlt alt = (RssAlt)wksp.loadManagerByName("rss", RssAlt.class.getName(), nt.getName());
		return alt;
	}


	@Override
	public String toString() {
		return "ResSim Native Model Synch";
	}
    
}
