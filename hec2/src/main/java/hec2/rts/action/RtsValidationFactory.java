/*
 * Builds validation data sources from the time-series names attached to icon nodes: database
 * entries keyed by their time-series ID, and DSS records keyed by their pathname, all gathered
 * into one sorted map. createSelectionListing and showDataVerify both begin with
 * buildNodeDataSources filling that map. The first lets the user save a validation list file. The
 * second goes through showModeSelector, which hands the resulting DataSourceList to
 * FilterDslRunnnable on a new thread; that thread filters it and then opens the verify dialog on
 * the Swing event thread. Time windows arrive in the display time zone, are converted to the
 * project zone, and then to each container's own zone by convertTimeWindowProjectToTS before
 * trimming. The dialog's listener reloads and saves DSS containers, telling server-suite files
 * from local ones by the form of their file name.
 */
package hec2.rts.action;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.appInterface.Application;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.tx.AdHocDataSetSelector;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;

import hec2.io.DssFileManagerBridge;
import client.RTS;
import client.RtsI18n;
import hec2.rts.io.PathNameParser;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.services.ServiceLookup;
import rma.util.RMAIO;

/**
 * Stateless holder of static entry points; the map, list and mode flag built in one call are
 * passed down explicitly rather than kept in fields, so concurrent calls share nothing here.
 */
public class RtsValidationFactory {

	
	/**
	 * Builds sources with no time window, checks that there is something to offer, shows the ad
	 * hoc selector, and writes the chosen list to a workspace file. It returns without a message
	 * on cancel or when no file can be opened or created.
	 */
	public static void createSelectionListing(List<IconNode> iconNodes, boolean onlyActiveIconDataNames, Set<String> skipIconDataFiles,
		BrowserFrame frame, Application app, List fileList, DssFileManagerBridge dssFileManagerBridge, 
		TimeZone tz, String workspacePath, DataAccessFactory dataAccessFactory, Preferences preferences) 
	{	
		// Starts in list mode; checkNodesAndFiles may overwrite the value depending on what is
		// available.
		booleanContainer listMode = new booleanContainer(true);	// run on a list vs entire RTS.
		TreeMap<String, DataSource> dataSourcesMap = new TreeMap<String, DataSource>();
        // These four stay null here, so buildNodeDataSources takes its no-time-window branch and
        // only name-carrying empty containers are created for DSS records.
        IValidationStoreThreadFactory validationThreadFactory = null;
        String transactionName = null;
        HecTime startTime = null;
        HecTime endTime   = null;

		try {
	    	// A DbException aborts the whole action with an error dialog; failures on single
	    	// entries are logged and skipped inside the builder instead.
	    	buildNodeDataSources(dataSourcesMap, dataAccessFactory, dssFileManagerBridge, iconNodes, onlyActiveIconDataNames, skipIconDataFiles, 
	    		validationThreadFactory, startTime, endTime);
	   
	    	
		} catch (DbException e1) {
			RMAIO.postError(frame, e1.getMessage());
			return;
		}
		
		
		try {
			// Throws only when there are neither icon sources nor preloaded list files; its
			// message is then shown to the user.
			checkNodesAndFiles(listMode, fileList, dataSourcesMap, frame, false);
	    } catch (Exception e)   {			
	    	RMAIO.postError(frame, e.getMessage());
			return;
	    }
			
		ValidationDataSourceList dataSourceList = new ValidationDataSourceList(startTime, endTime, tz, dataAccessFactory, validationThreadFactory,
				preferences, transactionName);
		
		// Builds "<workspace>/shared", adding a separator only when missing: "/ws" and "/ws/" both
		// give "/ws/shared". workspacePath must be non-empty, because charAt(length-1) is read
		// before anything is appended.
		StringBuffer listDirPath = new StringBuffer();
		listDirPath.append(workspacePath);
		if( listDirPath.charAt(listDirPath.length()-1) != '/') {
			listDirPath.append("/");
		}
		listDirPath.append("shared");
		
		// Prompt user to add data sources to the validation list and then choose a file destination.
        if(dataSourcesMap.isEmpty()) {
        	JOptionPane.showMessageDialog(RTS.getBrowserFrame(),
        			"No icons found to add to validation list!",
        			"No Validation Source",
        			JOptionPane.INFORMATION_MESSAGE);
        	return;
        }
        
        // The selector is given the same dataSourceList object that is written to disk below, so
        // whatever it holds when the dialog closes is what gets saved.
        AdHocDataSetSelector adHocSelector = new AdHocDataSetSelector(frame,
        	dataAccessFactory, dataSourcesMap, dataSourceList, fileList, listDirPath.toString());
        adHocSelector.setTitle(RtsI18n.getI18n("CreateValidateList.Dialog").getText());
        adHocSelector.setLocation(100, 100);
        adHocSelector.pack();
        adHocSelector.setVisible(true);
        // A cancelled dialog leaves no file written.
        if(adHocSelector.getCanceled()) {
        	return;
        }
        
        // save the user's dataSourceList file
        String saveFilePath = adHocSelector.getSaveFilePath();
    	
        Identifier listId = new Identifier(saveFilePath);
        
		// An existing file is opened first; a new one is created only when opening returns null,
		// so an existing list is written over rather than duplicated.
		Identifier saveId = app.getWorkspace().openFile(listId, false);
		if(saveId == null) {
			saveId = app.getWorkspace().createFile(listId);
		}
		if(saveId == null) {
			return;
		}
		HecFile saveFile = saveId.getFile();
		if (saveFile == null) {
			return;
		}
		
		dataSourceList.writeFile(saveFile);
	}

	

	/**
	 * Check to make sure there are either selected DataSources
	 * or a Preloaded ListFile list(or both)
	 *
	 **/
	protected static void checkNodesAndFiles(booleanContainer listMode, List fileList,
		TreeMap<String, DataSource> dataSourcesMap, Component component, boolean showWarnings) throws Exception
	{	
		// Outcomes: files only gives list mode true; icon sources only gives false; both leaves
		// the caller's value unchanged; neither throws. Null collections count as empty.
		if( ( (fileList != null && fileList.size() >= 1) ||
			( dataSourcesMap != null && dataSourcesMap.size() >= 1))) 
		{
			if( (dataSourcesMap != null && dataSourcesMap.size() >= 1) ) {
				if(fileList == null || fileList.size() < 1) {
					listMode.value = false;		// force to entire RTS mode
				}
			}
			else {
				listMode.value = true;		// force to list mode(on a list vs entire RTS.)
			}
		}
		else {
			throw new Exception("No Oracle Locations are available and no Pre-Selected Lists are available. Unable to run Validation Editor.");
		}
	}
	
	
	/**
	 * Builds sources for the given window, then either reports that nothing is available or opens
	 * the mode selector. Unlike createSelectionListing, the caller's list-mode flag is passed on
	 * as given, without checkNodesAndFiles.
	 */
	public static void showDataVerify(List<IconNode> iconNodes, boolean onlyActiveIconDataNames, Set<String> skipIconDataFiles,
		JFrame frame, DataAccessFactory dataAccessFactory, Preferences preferences, Application app, Vector fileList, 
		DssFileManagerBridge dssFileManagerBridge, DssFileManagerBridge dssRemoteFileManagerBridge,
		Runnable postValidationRunnable, IValidationStoreThreadFactory validationThreadFactory, boolean showOptionsDialog, 
		boolean bListMode, HecTime startTime, HecTime endTime) {
		
		System.out.println("Entered showdataverify, showoptionsdialog = "+showOptionsDialog);
		booleanContainer listMode = new booleanContainer(bListMode);	// run on a list vs entire RTS.
		TreeMap<String, DataSource> dataSourcesMap = new TreeMap<String, DataSource>();
		
		try {
	    	buildNodeDataSources(dataSourcesMap, dataAccessFactory, dssFileManagerBridge, iconNodes, onlyActiveIconDataNames, skipIconDataFiles,
	    		validationThreadFactory, startTime, endTime);
	   
	    	
		} catch (DbException e1) {
			RMAIO.postError(frame, e1.getMessage());
			return;
		}
		
        // fileList must be non-null, since isEmpty is called on it. The dialog appears only when
        // both the map and the file list are empty; either one alone is enough to proceed.
        if(dataSourcesMap.isEmpty() && fileList.isEmpty()) {
        	JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "No validation lists or icons found!", "No Validation Source", JOptionPane.INFORMATION_MESSAGE);
        } else {
        	showModeSelector(frame, app, startTime, endTime, dataSourcesMap, fileList, listMode, validationThreadFactory, dataAccessFactory,
        		dssFileManagerBridge, dssRemoteFileManagerBridge, postValidationRunnable, preferences, showOptionsDialog);
        }
								
	}

	
	
		
	/**
	 * Walks every icon node and each of its data names, adding one data source per usable name.
	 * Names that are empty, skipped, missing or unreadable are passed over silently or logged.
	 * Keys are database IDs or bare DSS pathnames; a later entry with the same key replaces an
	 * earlier one in the TreeMap.
	 */
	private static void buildNodeDataSources(TreeMap<String, DataSource> dataSourcesMap, DataAccessFactory dataAccessFactory, DssFileManagerBridge dssFileManagerBridge, 
			List<IconNode> iconNodes, boolean onlyActiveIconDataNames, Set<String> skipIconDataFiles, IValidationStoreThreadFactory validationThreadFactory,
			HecTime startTime, HecTime endTime) throws DbException {
		    	
  		    if( iconNodes == null || iconNodes.isEmpty() ) {
  		    	return;
  		    }
  		    
  		    // The parameter is reassigned further down when a server-suite file is met, so the
  		    // caller's bridge is kept here and restored at the start of each data name.
  		    DssFileManagerBridge theFileManagerBridge = dssFileManagerBridge;
  		    for (int ii=0; ii<iconNodes.size(); ++ii) {
  		    	
  		       	IconNode iconNode = iconNodes.get(ii);
  		       	if(iconNode == null || iconNode.getName() == null || iconNode.getName().isEmpty() ) {
  		       		continue;
  		       	}
  		       	List dataNameList = null;
  		       	// Chooses between the active subset and the full list of data names, so inactive
  		       	// names can be kept out of validation.
  		       	if(onlyActiveIconDataNames) {
  		       		dataNameList = iconNode.getActiveDataNameList();
  		       	} else {
  		       		dataNameList = iconNode.getDataNameList();		       		
  		       	}
  		       	if( dataNameList == null || dataNameList.isEmpty() ) {
  		       		continue;
  		       	}
  		       	for (int jj=0; jj<dataNameList.size(); ++jj) {
  		       		TsDataSetName dsn = (TsDataSetName)dataNameList.get(jj);
  		       		dssFileManagerBridge = theFileManagerBridge;
  		       		dsn.getIconType("");
  		       		
  		       		// Database names become ValidationDataSources and are skipped entirely when no
  		       		// dataAccessFactory is given; every other name is treated as a DSS record.
  		       		if(dsn.fromOracle()) {
  		       			if(dataAccessFactory != null) {
	  		       			// Construct ORACLE data source.
	  		                String cwmsTimeSeriesId = dsn.oracleName();
	  		                if(cwmsTimeSeriesId  == null || cwmsTimeSeriesId.isEmpty()) {
	  		                	continue;
	  		                }
	  		                
	  		       			// Form a data source for the iconNode Oracle docs.
	  		
	  		                try {
	  		                	// The template wraps the time-series ID; the data source reads
	  		                	// through dataAccessFactory and stores through the thread factory
	  		                	// it is given.
	  		                	DescriptionTx selValDesc = new DescriptionTx(cwmsTimeSeriesId);
	  		               	
	  		                	DataSetTxTemplate selTemplate = new DataSetTxTemplate(selValDesc);
	  		                	ValidationDataSource dataSource = new ValidationDataSource(selTemplate, dataAccessFactory, validationThreadFactory);
	  		                	// Add the other ORACLE documents associated with this iconNode
	  		                	// as comparisons to the current ORACLE data source.
	  		                	for (int kk=0; kk<dataNameList.size(); ++kk) {
	  		                		// Every other database name on the same icon is added as a
	  		                		// comparison. For an icon with database names A and B plus a
	  		                		// DSS name C, A compares against B, B against A, and C is
	  		                		// never a comparison.
	  		                		if(kk != jj) {
	  		                			TsDataSetName compareDsn = (TsDataSetName)dataNameList.get(kk);
	  		                			if(compareDsn != null && compareDsn.fromOracle()) {
  		                					String compareId = compareDsn.oracleName();
  		                					if(compareId == null || compareId.isEmpty()) {
  		                						continue;
  		                					}
	  		                				DescriptionTx comparisonDesc = new DescriptionTx(compareId);
	  		                				DataSetTxTemplate comparisonTemplate = new DataSetTxTemplate(comparisonDesc);
	  	                					dataSource.addComparison(comparisonTemplate);
	  		                			}
	  		                		}
	  		                	}
  		                	
	  		                	// Keyed by the time-series ID, so two icons sharing an ID leave
	  		                	// only the source built for the later one.
	  		                	dataSourcesMap.put(cwmsTimeSeriesId, dataSource);
	  		                } catch (Exception e) {
	  		                	Logger logger = Logger.getLogger(RtsValidationFactory.class.getName());
	  	  		    	    	logger.log(Level.SEVERE, "Error building list of data to validate.", e);
	  		                }	                	
  		               }

  		       			
  		       		} else {   // DSS file validation

  		                String filePath = dsn.filename();
 		                String filename = null;
 		                String url = "";
 		                
 		                // Server-suite form "//host:port:/path". For "//srv:1234:/a/b.dss",
 		                // cutting after the first colon and then after the next leaves "/a/b.dss",
 		                // and url becomes "//srv:1234:". Without a server DSS manager, filename
 		                // stays null and the name is skipped below.
 		                if(filePath.matches("//.*:.*:/.*")) {
 		                	// Server-suite file.
					
 		                	if (ServerSuiteUtil.getDssManager() != null){
 		                		dssFileManagerBridge = new DssFileManagerBridge(ServerSuiteUtil.getDssManager());
 		                		
 		                		filename = filePath.substring(filePath.indexOf(':')+1);
 		                		filename = filename.substring(filename.indexOf(':')+1);
 		                		url = filePath.substring(0, filePath.indexOf(filename));
 		                		filename = PathNameParser.parsePathName(filename);
 		 					}
 		                	
 		                } else {
 		               		// Local paths are only normalized; url stays "", so later prefixing
 		               		// leaves their file names unchanged.
 		               		filename = RMAIO.parsePathName(filePath);
 		                }
 		               	
  		                // Skips names with no resolvable file, files listed in skipIconDataFiles
  		                // (which must be non-null), and files the current bridge reports as
  		                // absent.
  		                if( filename == null || skipIconDataFiles.contains(filename) ||
  		                	! dssFileManagerBridge.doesDSSFileExist(filename) ){
  		                	continue;		   
  		                }		       			
  		                
  	    	
  		                // Collect data needed to run the validation.
  		                String pathname = dsn.getPathname();
  		                // The key is the bare pathname without the file, so the same pathname in
  		                // two DSS files collides and the later one wins.
  		                DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
  		                String name = pathname;
  		                
  		              // The time window is converted from the display timezone to the project timezone.
  		               if(startTime != null && endTime != null) {

                        // Converts the window from the display time zone to the project time zone,
                        // the zone in which the read window and trimming are worked out.
                        HecTime startTimeProject = HecTime.convertToTimeZone(startTime, ServiceLookup.getTimeZoneDisplayService().getTimeZone(), Project.getCurrentProject().getTimeZone() );
                        HecTime endTimeProject = HecTime.convertToTimeZone(endTime, ServiceLookup.getTimeZoneDisplayService().getTimeZone(), Project.getCurrentProject().getTimeZone() );
                        
                        // Read 12 hours beyond each end of the project window; the data is trimmed
  		            	// to the window afterwards.
  		            	HecTime startTimeRead = new HecTime(startTimeProject);
  		            	// Pads the read by 12 hours on each side: a project window from 06:00 to
  		            	// 18:00 reads from 18:00 the day before to 06:00 the day after, and
  		            	// trimToTime later cuts it back to 06:00 to 18:00.
  		            	startTimeRead.subtractHours(12);
              			dssId.setStartTime(startTimeRead);
  		                HecTime endTimeRead = new HecTime(endTimeProject);
              			endTimeRead.addHours(12);
              			dssId.setEndTime(endTimeRead);
  		            
              			
              			// A record type of -1 means no record is found; nothing is added for that
              			// name.
              			int recordType = dssFileManagerBridge.recordType(filename, pathname);
              			if(recordType != -1) {
              			
              				TimeSeriesContainer readTS = null;
              				try {
              					readTS = dssFileManagerBridge.readTS(dssId, true);
               					// timeWindowTS[] are start/end in TS timezone for searching in the TS.
              					HecTime[] timeWindowTS = convertTimeWindowProjectToTS(startTimeProject, endTimeProject, readTS);
  		                    	readTS.trimToTime(timeWindowTS[0], timeWindowTS[1], true);
              				}
              				catch (Exception e1) {
              					// Just skip this to the next record.
              					Logger logger = Logger.getLogger(RtsValidationFactory.class.getName());
         		                logger.log(Level.INFO, "failed to read timeseries record "+dssId.toString() );
              					continue;
              				}
  	              				
		                   	if (readTS == null) {
		                   		Logger logger = Logger.getLogger(RtsValidationFactory.class.getName());
		                        logger.log(Level.INFO, "failed to read timeseries record {0}", dssId );

		                    } else {  
		                 
		                        // Prefix the file name with the server url, if any.
		                        StringBuilder bld = new StringBuilder(url);
		                        bld.append(readTS.fileName);
		                        readTS.fileName = bld.toString();
		                        
  		                        TsContainerDataSource dataSource;  // This will wrap or hold the tscontainer read above.
  		                        
		                        // A record with no values inside the window is still listed, so it
		                        // shows up for validation; its name falls back to the pathname
		                        // when the container has none.
		                        if(readTS.numberValues < 1) {	                       		
		                        	Logger logger = Logger.getLogger(RtsValidationFactory.class.getName());
		                        	logger.log(Level.INFO, "DSS data doesnt exist for time window. {0}", dssId );

		                        	if( readTS.getName() == null || readTS.getName().isEmpty() ) {
		                        		readTS.setName(pathname);
		                        	}

		                        	dataSource = new TsContainerDataSource(pathname, readTS, null);
  		                        	
		                        } else  {
                                   // A container without a zone is given the project zone, setting
                                   // ID and raw offset together so the two stay consistent.
                                   if (readTS.timeZoneID == null)
                                   {   
                                       TimeZone projTimeZone = Project.getCurrentProject().getTimeZone();
                                       readTS.timeZoneID = projTimeZone.getID();
                                       readTS.timeZoneRawOffset = projTimeZone.getRawOffset();
                                   }  		                        	
  		                        	// MyTsContainerDataSource keeps the icon's original file path,
  		                        	// including any server part, for its string form.
  		                        	dataSource = new MyTsContainerDataSource(filePath, readTS, null);
  		                        }

  		                        // When the source names a raw companion record, it is read over
  		                        // the same padded window, emptied to null when it has no times,
  		                        // otherwise prefixed, trimmed and zone-defaulted like the primary,
  		                        // and then attached.
  		                        String rawFullName = dataSource.getRawFullName();
                           		if (rawFullName != null) {
   		                        	DSSIdentifier rawDssId = new DSSIdentifier(filename, rawFullName);
                           			rawDssId.setStartTime(startTimeRead);
                           			rawDssId.setEndTime(endTimeRead);

                           			int rawRecordType = dssFileManagerBridge.recordType(filename, rawFullName);
                           			if(rawRecordType != -1) {
                           				TimeSeriesContainer rawContainer = dssFileManagerBridge.readTS(rawDssId, true);
                           				
                                       // A null times array and a zero-length one are both treated
                                       // as no raw data.
                                       if (rawContainer != null && rawContainer.times != null && rawContainer.times.length == 0) {
                                       	rawContainer = null;
                                       } else if (rawContainer != null && rawContainer.times == null)	{
                                       	rawContainer = null;
                                       }
                                   
                                       if (rawContainer != null)
                                       {
                                       	bld = new StringBuilder(url);
                                           bld.append(rawContainer.fileName);
                                           rawContainer.fileName = bld.toString();
                   						   HecTime[] timeWindowTS = convertTimeWindowProjectToTS(startTimeProject, endTimeProject, rawContainer);
               		                    	rawContainer.trimToTime(timeWindowTS[0], timeWindowTS[1], true);
                                           
                                           if (rawContainer.timeZoneID == null)
                                           {
                                               TimeZone projTimeZone = Project.getCurrentProject().getTimeZone();
                                               rawContainer.timeZoneID = projTimeZone.getID();
                                               rawContainer.timeZoneRawOffset = projTimeZone.getRawOffset();
                                           }
                                       }
                                       	// Called even when rawContainer is null, so a raw record
                                       	// without data is attached as null rather than as an empty
                                       	// container.
                                       	dataSource.setRawContainer(rawContainer);
                           			} 
                           		} 
                           		
	  		                	dataSourcesMap.put(name, dataSource);
	  		                	continue;
		                    } 
              			}
  		               
  		               } // end if startTime endTime not null.
  		               else {             		   
		                        // No time window: add empty containers carrying only the names.
		                        TimeSeriesContainer emptyContainer = new TimeSeriesContainer();
		                        emptyContainer.fullName = pathname;
		                        TsContainerDataSource dataSource = new MyTsContainerDataSource(filePath, emptyContainer, null);
		                        String rawFullName = dataSource.getRawFullName();
		                        if (rawFullName != null){
		                            TimeSeriesContainer emptyRawContainer = new TimeSeriesContainer();
		                            emptyRawContainer.fullName = rawFullName;
		                            dataSource.setRawContainer(emptyRawContainer);
		                        }
		                        dataSourcesMap.put(name, dataSource);
  		               }
  		          
  		       		}
  		       	}	
  		    }
	}
	
	
	/**
	 * Converts the window to the project zone, builds the mode selector, and either shows it or
	 * accepts its defaults through okPressed when showOptionsDialog is false. A null
	 * DataSourceList ends the flow; otherwise filtering runs on a new thread.
	 */
	@SuppressWarnings("unchecked")
	protected static void showModeSelector(JFrame parent, Application app, HecTime startTime, HecTime endTime,
		TreeMap<String, DataSource> dataSourcesMap, Vector fileList, booleanContainer listMode, 
		IValidationStoreThreadFactory validationThreadFactory, DataAccessFactory dataAccessFactory,  DssFileManagerBridge dssFileManagerBridge,
		DssFileManagerBridge dssRemoteFileManagerBridge, Runnable postValidationRunnable, Preferences preferences, boolean showOptionsDialog) {

		DataVerificationModeSelector modeSelector;

		try
		{
			HecTime startTimeProject = HecTime.convertToTimeZone(startTime, ServiceLookup.getTimeZoneDisplayService().getTimeZone(), Project.getCurrentProject().getTimeZone() );
			HecTime endTimeProject = HecTime.convertToTimeZone(endTime, ServiceLookup.getTimeZoneDisplayService().getTimeZone(), Project.getCurrentProject().getTimeZone() );
			modeSelector = new DataVerificationModeSelector(parent, app, startTimeProject, endTimeProject, Project.getCurrentProject().getTimeZone(),
					dataSourcesMap, fileList, listMode.value, validationThreadFactory, dataAccessFactory,preferences, dssFileManagerBridge, dssRemoteFileManagerBridge);
		}
		catch(DbException dbe)
		{
			// A DbException while building the selector is reported and nothing further happens.
			RMAIO.postError(parent, dbe.getMessage());
			return;
		}

		// With the dialog shown, the user can cancel; without it, okPressed takes the selector's
		// initial settings as the user's choice.
		if( showOptionsDialog ) {
  		 	modeSelector.pack();
  		 	modeSelector.setVisible(true);
  		
         	// Check for user cancel option.
         	if(modeSelector.getCanceled())
         	{
         		return;
         	}
		}
		else
			modeSelector.okPressed();
    	
    	// Show the editor...
    	DataSourceList dsl = modeSelector.getDataSourceList();
    	if(dsl == null)
    	{
    		return;
        }
    	// Filtering runs on its own thread, away from the event thread; the runnable posts all of
    	// its UI back through invokeLater.
    	FilterDslRunnnable filterDslRunnable = new FilterDslRunnnable(dsl, postValidationRunnable, parent, dssFileManagerBridge, dataAccessFactory);
    	Thread t = new Thread(filterDslRunnable);
    	t.start();
	}
	
	/**
	 * Filters a DataSourceList and, when anything matches, opens the verify dialog with a listener
	 * that reloads and saves DSS containers. It runs postValidationRunnable on the event thread
	 * when the dialog is closed.
	 */
	public static class FilterDslRunnnable implements Runnable {
		DataSourceList _dsl;
		JFrame _frame = null;
		DssManagerBridge _dssManager = null;
		DataAccessFactory _dataAccessFactory = null;
		private Runnable _postValidationRunnable;
		
		/**
		 * The bridge given here serves local files only; server-suite files get a new bridge built
		 * at each reload or save.
		 */
		public FilterDslRunnnable(DataSourceList dsl, Runnable postValidationRunnable, JFrame frame,
			DssManagerBridge dssManager, DataAccessFactory dataAccessFactory) {
			_dsl = dsl;
			_postValidationRunnable = postValidationRunnable;
			_frame = frame;
			_dssManager = dssManager;
			_dataAccessFactory = dataAccessFactory;
		}
		
		/**
		 * Any Throwable, including errors, is only logged at SEVERE; the user sees no dialog for
		 * failures escaping doWork.
		 */
		@Override
		public void run() {
			try {
				doWork();
			}
			catch(Throwable t) {
				Logger logger = Logger.getLogger(FilterDslRunnnable.class.getName());
				logger.log(Level.SEVERE, "Validation editor error", t);
			}
		}
		
		public void doWork() {

			// The returned count decides whether the editor is opened at all.
			int numrecs = _dsl.filter(_frame);
    		
    		// A count of zero or less shows an error on the event thread and ends the work without
    		// opening the editor.
    		if(numrecs < 1) {
    			SwingUtilities.invokeLater(new Runnable() {
    				@Override
    				public void run() {
    					RMAIO.postError(_frame, "No Data Sets match Filtering Criteria.");
    				}
    			});
    			return;
    		}
    		
    		// The dialog and its listeners are created on the event thread, as Swing requires.
    		SwingUtilities.invokeLater(new Runnable(){
    			
    			@Override
    			public void run() {

    		    	VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
    				// Only reload and save do real work; plot and tabulate do nothing, saveAs
    				// reports success, and deleteValues reports zero deletions.
    				_dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>(){

						@Override
						public void plot(List objects) {
						}

						// Returns the newest stored copy of a DSS-backed container over the
						// container's own time span. Anything else, containers without a file
						// name, and reads returning null come back unchanged. Server-suite names
						// are cut to their path for reading, and the full remote name is put back
						// on the result.
						@Override
						public Serializable reload(
								Serializable object) {
							if(object instanceof TimeSeriesContainer){
								TimeSeriesContainer tsCont = (TimeSeriesContainer) object;
								TimeSeriesContainer retTsContainer = null;
								
								// Check if from DSS...
								if(tsCont.fileName == null || tsCont.fileName.isEmpty()) {
									return object;
								}
								
								// Loaded from DSS, get and return latest copy.
								if(tsCont.fileName.matches("//.*:.*:/.*")){
									// Server-suite file.
									DssFileManagerBridge dssManager = new DssFileManagerBridge(ServerSuiteUtil.getDssManager());
									String remoteName = tsCont.fileName;
									String fileName = tsCont.fileName.substring(tsCont.fileName.indexOf(':')+1);
									fileName = fileName.substring(fileName.indexOf(':')+1);
									
									DSSIdentifier dssId = new DSSIdentifier(fileName, tsCont.fullName);
									dssId.setStartTime(tsCont.getStartTime());
									dssId.setEndTime(tsCont.getEndTime());
									retTsContainer = dssManager.readTS(dssId, true);
									if(retTsContainer != null){
										retTsContainer.fileName = remoteName;
									}
								} else {
									DSSIdentifier dssId = new DSSIdentifier(tsCont.fileName, tsCont.fullName);
									dssId.setStartTime(tsCont.getStartTime());
									dssId.setEndTime(tsCont.getEndTime());
									retTsContainer = _dssManager.readTS(dssId, true);
								}
								if(retTsContainer != null){
									return retTsContainer;
								}
							}
							return object;
						}

						// Turns storedAsdoubles off before writing. Server-suite containers are
						// written under their bare path, the remote name is restored afterwards,
						// and a failed write returns false. For local files a non-zero result
						// triggers a reread: when the reread exists and has no quality, quality is
						// dropped and the write retried, and a failed retry returns false; any
						// other failed write returns false. A
						// first write returning 1 followed by a retry returning 0 gives true.
						@Override
						public boolean save(
								Serializable object) {
							if(object instanceof TimeSeriesContainer) {
								TimeSeriesContainer tsc = (TimeSeriesContainer) object;
								
								tsc.storedAsdoubles = false;
								
								if(tsc.fileName.matches("//.*:.*:/.*")) {
									// Server-suite file.
									DssFileManagerBridge dssManager = new DssFileManagerBridge(ServerSuiteUtil.getDssManager());
									String remoteName = tsc.fileName;
									String fileName = tsc.fileName.substring(tsc.fileName.indexOf(':')+1);
									fileName = fileName.substring(fileName.indexOf(':')+1);
									// write with the file name only, without the server part
									tsc.fileName = fileName;
									int res = dssManager.writeTS(tsc, 0, 1);
									tsc.fileName = remoteName;  //restore
									if(res != 0){
										return false;
									}
								} else {
									int res = _dssManager.writeTS((TimeSeriesContainer) object, 0, 1);
									if(res != 0){
										DSSIdentifier dssId = new DSSIdentifier(tsc.fileName, tsc.fullName);
										dssId.setStartTime(tsc.getStartTime());
										dssId.setEndTime(tsc.getEndTime());
										TimeSeriesContainer reReadTsContainer = _dssManager.readTS(dssId, true);
										if(reReadTsContainer != null && reReadTsContainer.quality == null){
											Logger logger = Logger.getLogger(FilterDslRunnnable.class.getName());
											logger.log(Level.INFO, "Validation editor error: failed to write timeseries with quality. Writing without quality.");
											((TimeSeriesContainer)object).quality = null;
											res = _dssManager.writeTS((TimeSeriesContainer) object, 0, 1);
											if(res != 0){
												return false;
											}
										} else {
											return false;
										}
									}
								}
							}
							return true;
						}

						@Override
						public boolean saveAs(
								Serializable object) {
							return true;
						}

						@Override
						public void tabulate(List objects) {	
						}

						@Override
						public int deleteValues(Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap) {
							return 0;
						}
    				});
    				
    				
    				// windowClosing fires when the user asks to close the window, and the
    				// follow-up work is queued on the event thread.
    				dlg.addWindowListener(new WindowAdapter() {
    					@Override
						public void windowClosing( WindowEvent e) {
    			            if (_postValidationRunnable != null) {
    			                SwingUtilities.invokeLater(_postValidationRunnable);
    			            }
    			        }
    				});
    				dlg.setLocationRelativeTo(_frame);
    		    	dlg.setVisible( true );
    			}
    		});
		}
	}
	
	
	/**
	 * Copies the project-zone window so the caller's times are not changed, then expresses both
	 * ends in the container's zone when it has one. With the project in UTC and a container in a
	 * fixed GMT-6 zone, 12:00 becomes 06:00. Without a zone ID, the project-zone copies are
	 * returned.
	 */
	private static HecTime[] convertTimeWindowProjectToTS(HecTime startTimeProject, HecTime endTimeProject, TimeSeriesContainer tsCont) {

		HecTime[] timeWindow = {new HecTime(startTimeProject), new HecTime(endTimeProject)};  // init to project timezone.
		
		if( tsCont.timeZoneID != null ){
			// Convert to the container's timezone.
			HecTime.convertTimeZone(timeWindow[0], Project.getCurrentProject().getTimeZone(), TimeZone.getTimeZone(tsCont.timeZoneID), false);
			HecTime.convertTimeZone(timeWindow[1], Project.getCurrentProject().getTimeZone(), TimeZone.getTimeZone(tsCont.timeZoneID), false);
		}
		return timeWindow;
	}
	
	/**
	 * Carries the icon's file path alongside the container; toString gives "PRIMARY=<filePath>:"
	 * followed by the base string and a newline.
	 */
	static class MyTsContainerDataSource extends TsContainerDataSource {
        /** The file path associated with the tsc. */
		String _filePath = "";
		
        public MyTsContainerDataSource(String filePath, TimeSeriesContainer tsContainer,
             TimeSeriesContainer rawContainer) {
			super(tsContainer, rawContainer);
			_filePath = filePath;
		}
        
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("PRIMARY");
            sb.append("=");
            sb.append(_filePath);
            sb.append(":");
            sb.append(super.toString());
            sb.append("\n");
            return sb.toString();
        }
	}

}
