/*
 * Manages one forecast: its run time window, its runs, and status, archive and compute-time
 * records, which are kept as XML that saveData writes both inside the forecast directory and to
 * the given file. The runs are stored as file paths in _forecastRunFiles plus class names in
 * _runClasses, and updateForecastRuns rebuilds the ForecastRun objects from those two. New runs
 * enter through setForecastRuns: reconcileRuns keeps existing runs whose names match, and a
 * CopyForecastRunsFile task copies the unmatched ones. updateRunFiles then pulls the copied paths
 * back, and saveData calls it before writing. Two latches coordinate other threads: _creationLatch
 * for the copy finishing, and a semaphore-guarded _extractCountDownLatch for a data extract.
 */
package hec2.rts.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.BaseDirectories;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.lang.a.Scriptable;
import hec.model.IForecast;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.event.ForecastEvent;
import hec2.rts.event.ForecastListener;
import hec2.rts.client.CopyForecastRunsFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 *
 *         Instances of this class get saved to .frcst files, with a copy
 *         kept inside the forecast directory.
 */
public class Forecast extends AbstractXMLManager 
    implements IForecast, ForecastCreateListener{

	private static final long serialVersionUID = 6586534273293466470L;
    public static final String FORECASTS_DIR = "forecasts";
    /**
     * Marks keys in the older format: a run key whose length is this value times the number of
     * model alternatives is widened to KEY_LENGTH characters per alternative by
     * updateAlternativeKeys.
     */
    public static final int MODEL_KEY_LENGTH=1;
    /** keyLength is length for the forecast.  It's greater than any
     *  model alternatives' keyLength. */
    public static final int KEY_LENGTH=2;
    public static final String FILE_EXT = ".frcst";
    /**
     * Joined to the forecast directory by getForecastDSSFilename, so the DSS file always sits
     * directly inside that directory.
     */
    public final static String FORECAST_DSS_FILE_NAME = "forecast.dss";
    /**
     * Replaced rather than mutated by setRunTimeWindow, so the old and new instances can both be
     * sent in the property change event.
     */
    private ForecastRunTimeWindow _runtimeWindow = new ForecastRunTimeWindow();
    /**
     * Rebuilt from _forecastRunFiles and _runClasses by updateForecastRuns, and also rewritten
     * directly by reconcileRuns; the rebuilt order follows _forecastRunFiles.
     */
    private List<ForecastRun> _forecastRuns = new ArrayList<ForecastRun>();
    /**
     * Paths from which the runs are rebuilt; loadDocument resolves the saved relative paths
     * against the forecast directory before adding them here.
     */
    private List<String> _forecastRunFiles = new ArrayList<String>();
    /** The class of each run, by its file path; a run of no known class is a ForecastRun. */
    private Map<String, String> _runClasses = new HashMap<String, String>();
    private LockedStatus _lockedStatus = LockedStatus.UNLOCKED;
    private ArchiveStatus _archiveStatus = ArchiveStatus.NOT_ARCHIVED;
    private PostStatus _postStatus = PostStatus.NOT_POSTED;
    private ExtractStatus _extractStatus = ExtractStatus.NOT_EXTRACTED;
    
    /**
     * May be null; setForecastDirectory only fills it when it is null or empty, and
     * cleanupFromUnarchive nulls it so that a new directory can be set.
     */
    private String _forecastDirectory;
    /**
     * Last compute times keyed first by model program label and then by F-part; saved under
     * LastComputeTimes and read back by loadDocument.
     */
    private Map<String, Map<String,HecTime>> _computeTimes =
       new HashMap<String, Map<String,HecTime>>();
    /**
     * Runs chosen for display; saved by name and matched by name against the rebuilt runs on load,
     * so a name with no matching run is dropped.
     */
    private List<ForecastRun> _displayedRuns = new ArrayList<ForecastRun>();
    /**
     * Non-null from the moment setForecastRuns starts a copy until updateRunFiles takes its
     * results; isCopyingModelFilesToForecastFolder reports exactly this.
     */
    private transient CopyForecastRunsFile copyTask;

    /**
     * Built once by getForecastProject and then reused on each call.
     */
    private transient Watershed watershed;
    private RmaFile _forecastProjectFile;
    /**
     * Notified in reverse order by notifyListeners.
     */
    private List<ForecastListener> _listeners =
            new ArrayList<ForecastListener>();
    /**
     * Null means not archived; setLastArchiveTime keeps this value and _archiveStatus in step.
     */
    private String _lastArchiveTime;
    /**
     * When false, loadDocument ignores the saved ForecastDirectory element and keeps the current
     * directory.
     */
    private boolean _loadForecastDirectory = true;
    /**
     * Chooses the base the forecast directory is stored against: the project when true, the base
     * directory when false; load and save both use it.
     */
    private boolean _relativeToProject;
    /**
     * Decides whether fireRunsUpdated sends a ComputeRuns event or a RunsUpdated event.
     */
    private boolean _computing;
    /**
     * Created by setForecastRuns when this forecast is its own copy listener, counted down by
     * creationComplete, and awaited then cleared by awaitCopyToForecastFolder.
     */
    private CountDownLatch _creationLatch;
    /**
     * A single-permit semaphore used as a lock around every read and write of
     * _extractCountDownLatch; it is created lazily by getExtractSemaphore.
     */
    private transient Semaphore extractSemaphore;
    /**
     * Present while an extract is pending; waitForExtract blocks until it is counted down or
     * cleared.
     */
    private CountDownLatch _extractCountDownLatch;
    /**
     * Created on the first addPropertyChangeListener, so events fired before that reach no one.
     */
    private PropertyChangeSupport _propertyChangeSupport;
    private boolean _canceled=false;
    /**
     * Read from and written to the AutoRunPost element; when that element is missing, loadDocument
     * keeps the current value.
     */
    private boolean _autoRunPost;

    
    
    /** 
     * 
     * @return The block of time to compute the forecast.
     * 
     */
    @Override
    @Scriptable
    public ForecastRunTimeWindow getRunTimeWindow() {
        // Returns the field itself, so changes made through it alter this forecast without firing
        // a property change or setting the modified flag.
        return _runtimeWindow;
    }

    /**
     * Set the time window for the forecast to a copy of the passed
     * ForecastRunTimeWindow.
     * @param w the run time window for the Forecast
     */
    public void setRunTimeWindow(ForecastRunTimeWindow w) {
        ForecastRunTimeWindow old = _runtimeWindow;
        // A new window is built from the argument, so the caller's instance is not the one stored.
        _runtimeWindow = new ForecastRunTimeWindow(w);

        // This should notify the listeners if they are registered.
        firePropertyChange("RunTimeWindow", old, _runtimeWindow);
        setModified(true);
    }



    /**
     * @return the forecast runs
     */
    @Override
    @Scriptable
    public List<ForecastRun> getForecastRuns() {
        // The live list is returned, so callers that change it change the forecast's runs
        // directly.
        return _forecastRuns;
    }

    /**
     * @return the names of the forecast runs
     */
    @Scriptable
    public List<String> getForecastRunNames(){
    	// Null entries are skipped, so the result can be shorter than the run list.
    	int numRuns = _forecastRuns.size();
    	List<String> runNames = new ArrayList<String>(numRuns);
    	for(int i = 0; i < numRuns; i++){
    		ForecastRun fr = _forecastRuns.get(i);
    		if(fr != null)
    			runNames.add(fr.getName());
    	}
    	return runNames;
    }
    
    
    /**
     * Sets the list of forecast runs.
     *
     * @param runs list of runs
     */
    public void setForecastRuns(List<ForecastRun> runs) {
        // Does not wait for the extract, and uses this forecast as the copy listener, which lets
        // the creation latch be counted down.
        setForecastRuns(runs, false, null);
    }

    /**
     * Sets the list of forecast runs.
     *
     * @param runs list of runs
     * @param waitForExtract whether or not to block until the extract
     * operation completes
     */
    public void setForecastRuns(List<ForecastRun> runs,
            boolean waitForExtract){
        setForecastRuns(runs, waitForExtract, null);
    }

    /**
     *
     * @param runs list of runs
     * @param waitForExtract whether or not to block until the extract
     * operation completes
     * @param forecastListener notified when the copy completes; this
     * forecast is used when null
     */
    public void setForecastRuns(List<ForecastRun> runs,
            boolean waitForExtract, ForecastCreateListener forecastListener)
    {
        // With null or no runs, nothing changes, not even the modified flag.
        if(runs == null || runs.size() == 0){
            System.out.println("setForecastRuns:no runs to add");
            return;
        }
        System.out.println("setForecastRuns:got "+runs);
        // After this call, runs holds only the runs that did not match an existing one by name; if
        // the names and order were unchanged, it is empty.
        reconcileRuns(runs);
        System.out.println("setForecastRuns:keeping "+_forecastRuns);
        // Because runs was trimmed by reconcileRuns, a copy starts only when there are genuinely
        // new runs and a forecast directory is set. For example, current [A,B] and new [A,B] gives
        // no copy, while new [B,C] copies only C.
        boolean copying = _forecastDirectory != null && !_forecastDirectory.isEmpty() && runs.size() > 0;
        // A latch is created only when this forecast is its own listener and a copy starts.
        // creationComplete counts it down, and awaitCopyToForecastFolder waits on it.
        if (forecastListener == null){
            forecastListener = this;
            // An existing latch is reused, so a second call before awaitCopyToForecastFolder does
            // not replace the latch that the waiter holds.
            if (_creationLatch == null && copying){
                System.out.println("setForecastRuns:>>>created creationLatch");
                _creationLatch = new CountDownLatch(1);
            }
        }
        if (copying) {
            System.out.println("setForecastRuns:copying files to forecast folder...");
            // The task is kept in a field so that updateRunFiles can later read the copied file
            // paths and class names from it.
            copyTask = new CopyForecastRunsFile(this, runs, forecastListener);
            copyTask.setWaitForExtract(waitForExtract);
            copyTask.copyFiles();
            System.out.println("setForecastRuns:done copying files to forecast folder.");
            copyTask.getForecastRunFiles();   
        }
        // Set even when no copy started, since reconcileRuns may already have reordered or
        // replaced _forecastRuns.
        setModified(true);
    }

    public boolean isCopyingModelFilesToForecastFolder(){
        return copyTask!=null;
    }
    
    /**
     * "Reconciles" or compares the current ForecastRuns with the ones for 
     * the new list of ForecastRuns. If the new list differs in size or
     * order from the current runs, current runs with matching names are
     * kept, and only the unmatched runs are left in the passed list.
     * Otherwise the passed list is cleared.
     * @param runnableList note that this list is modified.
     */
    private void reconcileRuns(List<ForecastRun> runnableList){
        // Example with current [A,B] and new [B,C]: sizes match but the first names differ, so the
        // difference branch runs. B matches the current B object, which is kept along with its
        // file path and class. C has no match, so it goes into both lists. The result is
        // _forecastRuns [oldB, C], the passed list [C], and _forecastRunFiles holding only oldB's
        // path.
        int numRunnables = runnableList.size();
        List<ForecastRun> matchedRuns = new ArrayList<ForecastRun>(numRunnables);
        List<ForecastRun> runnables = new ArrayList<ForecastRun>(numRunnables);
        List<String> matchedRunNames = new ArrayList<String>(numRunnables);
        boolean difference = false;
        // Lists of equal size are compared name by name at each position; any mismatch, or any
        // difference in size, takes the rebuild path.
        if (runnableList.size() == _forecastRuns.size()) {
            for (int i = 0; i < runnableList.size(); i++) {
                ForecastRun f = runnableList.get(i);
                if (!f.getName().equals(_forecastRuns.get(i).getName())) {
                    difference = true;
                    break;
                }
            }
        } else {
            difference = true;
        }
        if (difference) {
            // leave matched runs in runnableList in place, filter out
            // unMatched.
            for (int r = 0; r < numRunnables; r++) {
                boolean found = false;
                ForecastRun run = runnableList.get(r);
                // Null entries are left out of both the kept runs and the runs to compute.
                if(run == null) continue;
                // search current run list to find any run with this name
                for (int r1 = 0; r1 < _forecastRuns.size(); r1++) {
                    ForecastRun currentRun = _forecastRuns.get(r1);
                    if (run.getName().equals(currentRun.getName())) {
                        // Keep the old run, it is very likely already set up
                        // ready to go.
                        matchedRuns.add(currentRun);

                        // need to keep track of the currentRun
                        matchedRunNames.add(currentRun.getFile().getAbsolutePath());
                        // The kept run's class is recorded so that a later updateForecastRuns
                        // rebuilds the same ForecastRun subclass.
                        _runClasses.put(currentRun.getFile().getAbsolutePath(), currentRun.getClass().getName());
                        found = true;
                        break;
                    }
                }
                // place unmatched runs into runnables, run them later.
                if (!found) {
                    // An unmatched run joins the kept list but contributes no path to
                    // _forecastRunFiles; its path arrives only through updateRunFiles after the
                    // copy.
                    matchedRuns.add(run);
                    runnables.add(run);
                }
            }
            // move matched runs into our list, and make modifiable list passed
            // contain the runs to be computed.
            _forecastRuns.clear();
            _forecastRuns.addAll(matchedRuns);
            // The caller's list is rewritten in place because setForecastRuns goes on to copy
            // exactly the runs left in it.
            runnableList.clear();
            runnableList.addAll(runnables);
            _forecastRunFiles.clear();
            _forecastRunFiles.addAll(matchedRunNames);
        } else {
            // The same names in the same order mean nothing new to copy; the current runs stay
            // untouched.
            runnableList.clear();
        }
    }
    
    /**
     * Must be called to push in the files copied by the CopyTask.
     */
    public void updateRunFiles(){
        // With no pending copy, the runs are not rebuilt at all.
        if(copyTask == null){
            System.out.println("updateRunFiles:no CopyTask so not updating ForecastRuns");
            return;
        }
        List<ForecastRunInfo> filepaths = copyTask.getForecastRunFiles();
        System.out.println("updateRunFiles:got "+filepaths+" to update");
        if(filepaths!= null && filepaths.size() > 0){
            // The runs are cleared here but rebuilt by the forced updateForecastRuns below.
            _forecastRuns.clear();
            for(int i = 0; i < filepaths.size(); i++){
                // A path already listed is not added twice, but its class entry is still
                // overwritten with the class the copy reported.
                if(!_forecastRunFiles.contains(filepaths.get(i).getFile()))
                    _forecastRunFiles.add(filepaths.get(i).getFile());
                _runClasses.put(filepaths.get(i).getFile(), filepaths.get(i).getClassName());
            }            
        }
        System.out.println("updateRunFiles:forecastRunFiles="+_forecastRunFiles);
        // Clearing the task marks its results as taken, so a later call returns early and
        // isCopyingModelFilesToForecastFolder reports false.
        copyTask = null;
        updateForecastRuns(true);
    }
    
    /**
     * Fills this forecast from a parsed .frcst document, in an order that matters: the directory
     * first, then the runs resolved against it, then the displayed runs looked up in those runs.
     * It returns false only for a null document.
     */
    protected boolean loadDocument(Document doc) {
        // If this is null, return false to fail load
        if (doc == null) {
            return false;
        }
        // Cleared so that loading again does not duplicate runs; _runClasses is not cleared, and
        // its entries are overwritten by path.
        _forecastRunFiles.clear();
        _forecastRuns.clear();
        Element root = doc.getRootElement();
        XMLUtilities.loadNamedType(root, this);
        _runtimeWindow.loadData(root);
        // Defaults to true when the element is absent.
        _relativeToProject = hec.util.XMLUtilities.getChildElementAsBoolean(root,
                "RelativeToProject", true);
        Element elem_forecastDir = root.getChild("ForecastDirectory");
        // The directory must be resolved before the Runs element is read, because each run path is
        // resolved against it through getAbsoluteForecastPath.
        if (elem_forecastDir != null && _loadForecastDirectory) {
            String relpath = elem_forecastDir.getText();
            if (_relativeToProject) {
                _forecastDirectory =
                        getAbsolutePath(relpath);
            } else {
                _forecastDirectory =
                        RMAIO.makeAbsolutePath(BaseDirectories.getBaseDirectory(), relpath);
            }
        }
        Element elem_archiveStatus = root.getChild("ArchiveState");
        if (elem_archiveStatus != null) {
            // Enum valueOf throws IllegalArgumentException when the text is not a constant name;
            // saveData writes name() so that a saved file reads back.
            _archiveStatus =
                    ArchiveStatus.valueOf(elem_archiveStatus.getText());
        }
        Element elem_lockedStatus = root.getChild("Locked");
        if (elem_lockedStatus != null) {
            _lockedStatus =
                    LockedStatus.valueOf(elem_lockedStatus.getText());
        }
        Element elem_archiveTime = root.getChild("ArchivedTime");
        if (elem_archiveTime != null) {
            _lastArchiveTime = elem_archiveTime.getText();
        }
        _autoRunPost = hec.util.XMLUtilities.getChildElementAsBoolean(root,
                "AutoRunPost", _autoRunPost);
        Element elem_runs = root.getChild("Runs");
        if (elem_runs != null) {
            List list = elem_runs.getChildren();
            if (list != null) {
                // Each child's trimmed text is a path relative to the forecast directory, and its
                // Class attribute names the ForecastRun subclass to build.
                for (int i = 0; i < list.size(); i++) {
                    Element child = (Element) list.get(i);
                    _forecastRunFiles.add(getAbsoluteForecastPath(
                            child.getTextTrim()));
                    _runClasses.put(getAbsoluteForecastPath(child.getTextTrim()), child.getAttributeValue("Class"));
                }
            }
        }
	    // Builds the run objects and fires the runs-updated event while loading.
	    updateForecastRuns(true);
        Element elem_lastRuns = root.getChild("LastComputeTimes");
        if (elem_lastRuns != null) {
            List modelElements = elem_lastRuns.getChildren();
            for (int j = 0; j < modelElements.size(); j++) {
                Element elem_model = (Element) modelElements.get(j);
                String modelName = null;
                // Only Plugin children are read; the element's own text is the model label, and
                // each child element with both Name and Time adds one compute time.
                if ("Plugin".equals(elem_model.getName())) {
                    modelName = elem_model.getTextTrim();
                    List alternatives = elem_model.getChildren();
                    for (int k = 0; k < alternatives.size(); k++) {
                        Element elem_alternative =
                                (Element) alternatives.get(k);
                        Element elem_name = elem_alternative.getChild("Name");
                        Element elem_time = elem_alternative.getChild("Time");
                        if (elem_name != null && elem_time != null) {
                            String fpart = elem_name.getText();
                            String timeString = elem_time.getText();
                            // The string is parsed again after the granularity is set, so the
                            // stored time is read with that granularity.
                            HecTime time = new HecTime(timeString);
                            time.setTimeGranularity(10);
                            time.set(timeString);
                            setLastComputeTime(modelName, fpart, time);
                        }
                    }
                }
            }
        }
        _displayedRuns.clear();

        // NOTE: This needs to occur after the updateForecastRuns() method.
        Element elem_displayedRuns = root.getChild("Displayed");
        if (elem_displayedRuns != null) {
            List list = elem_displayedRuns.getChildren();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Element child = (Element) list.get(i);
                    // Runs are looked up by name among the runs just rebuilt; unknown names are
                    // skipped.
                    ForecastRun run = getForecastRun(child.getText());
                    if (run != null) {
                        _displayedRuns.add(run);
                    }
                }
            }
        }
        // Loading, including the rebuild of the runs, leaves the forecast marked unmodified.
        setModified(false);
        return true;
    }

    /**
     * Resolves a run path against the forecast directory; it is the inverse of
     * getRelativeForecastPath, which saveData uses for the Runs entries.
     */
    public String getAbsoluteForecastPath(String relpath){
        return RMAIO.makeAbsolutePath(getForecastDirectory(), relpath);
    }
    
    public String getRelativeForecastPath(String abspath){
        return RMAIO.getRelativePath(getForecastDirectory(), abspath);
    }
    
    /**
     * Returns a ForecastRun based on the name of the run
     *
     * @param name
     * @return the appropriate ForecastRun if it exists, null otherwise
     */
    @Scriptable
	public ForecastRun getForecastRun(String name) {
		// A null name gives null; with duplicate names, the first run in list order is returned.
		if (name == null) {
			return null;
		}
		for (int i = 0; i < _forecastRuns.size(); i++) {
			ForecastRun run = _forecastRuns.get(i);
			if (name.equals(run.getName())) {
				return run;
			}
		}
		return null;
	}

    /**
     *
     * @param forced rebuild the runs even when no copy task is pending.
     */
    private void updateForecastRuns(boolean forced) {
        // When not forced and with no pending copy, the current runs are left as they are and no
        // event is fired.
        if (forced || copyTask!=null) {
            _forecastRuns.clear();
        } else {
            return;
        }
        int len = _forecastRunFiles.size();
        System.out.println("updateForecastRuns:updating runs with "+_forecastRunFiles);
        for (int i = 0; i < len; i++) {
            String filePath = _forecastRunFiles.get(i);
            ForecastRun currentRun;
            try {
                // A path with no recorded class gives a plain ForecastRun. So does a class that
                // cannot be loaded, that has no accessible no-argument constructor, or that is not
                // a ForecastRun.
                String className = _runClasses.get(filePath);
                currentRun = className == null ? new ForecastRun()
                        : (ForecastRun) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                currentRun = new ForecastRun();
            }
            RmaFile file = FileManagerImpl.getFileManager().getFile(filePath);
            // The run gets its file, project, forecast and message taker before readData is
            // called.
            currentRun.setFile(file);
            currentRun.setProject(getProject());
            currentRun.setForecast(this);
            currentRun.setMessageTaker(getProject().getMessageTaker());
            currentRun.readData();
            String currentKey = currentRun.getKey();
            // Example: a run with three model alternatives and key "ab-" has length 3, which
            // equals 1 times 3, so the key is converted to the two-character form.
            if(currentKey != null
                    && currentKey.length()==MODEL_KEY_LENGTH*currentRun.getModelAlternatives().size()){
                updateAlternativeKeys(currentRun);
            }
            _forecastRuns.add(currentRun);
        }
        System.out.println("updateForecastRuns:now have runs "+_forecastRuns);
        // Fired after each rebuild, including the one done while loading.
        fireRunsUpdated();
    }

    /** Should be called when converting keys from KEY_LENGTH=1 to KEY_LENGTH=2
     * 
     * @param run the run whose key and ModelAlternative keys are converted
     */
    private void updateAlternativeKeys(ForecastRun run) {
        // Each old key character becomes a pair. For example, "ab-" becomes "a0b0--": alternative
        // 0 gets key "a0", alternative 1 gets "b0", and the alternative marked '-' keeps its key.
        // The caller's length check guarantees one alternative per character.
        char[] oldFPart = run.getKey().toCharArray();
        char[] newFPart = new char[oldFPart.length*KEY_LENGTH];
        List mAltList = run.getModelAlternatives();
        for(int i=0;i<oldFPart.length;++i){
            int fPartIndex = i*KEY_LENGTH;
            newFPart[fPartIndex]=oldFPart[i];
            if(oldFPart[i]!='-'){
                newFPart[fPartIndex+1]='0';
                ModelAlternative mAlt = (ModelAlternative)mAltList.get(i);
                char[] value = new char[KEY_LENGTH];
                System.arraycopy(newFPart, fPartIndex, value, 0, KEY_LENGTH);
                mAlt.setKey(String.valueOf(value));
            }else{
                // A '-' slot becomes "--", and the matching alternative's key is not changed.
                newFPart[i*KEY_LENGTH+1]='-';
            }
        }
        run.setKey(new String(newFPart));
    }
    
    
    /**
     * Writes the forecast as XML with the elements that loadDocument reads back. Runs and
     * directory paths are stored relative, and the document is written twice: first into the
     * forecast directory under the given file's name, then to the given file.
     */
    public boolean saveData(RmaFile file) {
        Element root = new Element("Forecast");
        Document doc = new Document(root);
        hec.util.XMLUtilities.saveNamedType(root, this);
        _runtimeWindow.saveData(root);
        Element elem_relativeToProj = new Element("RelativeToProject");
        root.addContent(elem_relativeToProj);
        String bool = String.valueOf(_relativeToProject);
        elem_relativeToProj.setText(bool);
        
        if (_forecastDirectory != null) {
            Element elem_forecastDir = new Element("ForecastDirectory");
            root.addContent(elem_forecastDir);
            String relativeForecastDir;

            // Uses the same base that loadDocument resolves against, chosen by _relativeToProject.
            if (_relativeToProject) {
                relativeForecastDir = 
                        getProject().getRelativePath(_forecastDirectory);
            } else {
                relativeForecastDir = RMAIO.getRelativePath(BaseDirectories.getBaseDirectory(), 
                        _forecastDirectory);
            }
            elem_forecastDir.setText(relativeForecastDir);
        }
        Element elem_archiveStatus = new Element("ArchiveState");
        root.addContent(elem_archiveStatus);
        elem_archiveStatus.setText(_archiveStatus.name());
        if (_lastArchiveTime != null) {
            Element elem_archiveTime = new Element("ArchivedTime");
            root.addContent(elem_archiveTime);
            elem_archiveTime.setText(_lastArchiveTime);
        }
        Element elem_lockedStatus = new Element("Locked");
        root.addContent(elem_lockedStatus);
        elem_lockedStatus.setText(_lockedStatus.name());
        
        
        
        Element elem_autoRunPost = new Element("AutoRunPost");
        root.addContent(elem_autoRunPost);
        elem_autoRunPost.setText(String.valueOf(_autoRunPost));
        
        Element elem_runs = new Element("Runs");
        root.addContent(elem_runs);
        // Takes any finished copy's paths and classes first, so runs copied since the last save
        // appear in the Runs list.
        updateRunFiles();
        updateForecastRuns(false);
        for (int i = 0; i < _forecastRuns.size(); i++) {
            ForecastRun run = _forecastRuns.get(i);
            if (run != null) {
                Element elem_run = new Element("ForecastRun");
                // The stored path is relative to the forecast directory and the class attribute
                // names the run's class, which lets loadDocument rebuild the same subclass.
                elem_run.setText(getRelativeForecastPath(run.getFile().getAbsolutePath()));
                elem_run.setAttribute("Class", run.getClass().getName());
                elem_runs.addContent(elem_run);
                // Only runs marked modified write their own files.
                if (run.isModified()) {
                    run.saveData();
                }
            }
        }
        Element elem_displayedRuns = new Element("Displayed");
        root.addContent(elem_displayedRuns);
        for (int i = 0; i < _displayedRuns.size(); i++) {
            ForecastRun run = _displayedRuns.get(i);
            // Each entry holds just the run name; loadDocument matches it against the rebuilt
            // runs.
            Element elem_dr = new Element("Displayed");
            elem_dr.setText(run.getName());
            elem_displayedRuns.addContent(elem_dr);
        }
        if (_computeTimes != null) {
            Element elem_lastRuns = new Element("LastComputeTimes");
            root.addContent(elem_lastRuns);
            Set modelSet = _computeTimes.entrySet();
            if (modelSet != null) {
                for (Iterator modelItr = modelSet.iterator();
                        modelItr.hasNext();) {
                    Map.Entry modelEntry = (Map.Entry) modelItr.next();
                    String modelName = (String) modelEntry.getKey();
                    // One Plugin element per model label, whose text is the label, with a
                    // ModelAlternative child per F-part holding Name and Time.
                    Element elem_model = new Element("Plugin");
                    elem_model.setText(modelName);
                    elem_lastRuns.addContent(elem_model);
                    Map timeMap = (Map) modelEntry.getValue();
                    Set timeSet = timeMap.entrySet();
                    for (Iterator timeItr = timeSet.iterator();
                            timeItr.hasNext();) {
                        Map.Entry timeEntry = (Map.Entry) timeItr.next();
                        String fpart = (String) timeEntry.getKey();
                        HecTime alternativeTime =
                                (HecTime) timeEntry.getValue();
                        Element elem_ma = new Element("ModelAlternative");
                        Element elem_maName = new Element("Name");
                        elem_maName.setText(fpart);
                        Element elem_maTime = new Element("Time");
                        // The time is written as its toString form, which loadDocument passes back
                        // to the HecTime constructor.
                        elem_maTime.setText(alternativeTime.toString());
                        elem_ma.addContent(elem_maName);
                        elem_ma.addContent(elem_maTime);
                        elem_model.addContent(elem_ma);
                    }
                }
            }
        }

        // And now save out the file to a location inside of the Forecast
        // ** First the copy inside the forecast directory...
        String fileName = file.getName();
        // The copy inside the forecast directory keeps the given file's name; only the result of
        // writing the given file is returned.
        String frcstPath = RMAIO.concatPath(getForecastDirectory(), fileName);
        RmaFile f = FileManagerImpl.getFileManager().getFile(frcstPath);
        writeXMLFile(doc, f);
        
        // ** Then the given file...
        return writeXMLFile(doc, file);
    }

    @Scriptable
    public ExtractStatus getExtractStatus() {
        return _extractStatus;
    }

    @Scriptable
    public PostStatus getPostStatus() {
        return _postStatus;
    }

    @Scriptable
    public ArchiveStatus getArchiveStatus() {
        return _archiveStatus;
    }

    @Scriptable
    public LockedStatus getLockedStatus() {
        return _lockedStatus;
    }

    /**
     * LOCKED freezes the project entry for the current browser user with the comment; any other
     * status unfreezes it.
     */
    public void setLockStatus(LockedStatus lockStatus, String comment) {
        _lockedStatus = lockStatus;
    
        ManagerProxy proxy = getProject().getManagerProxy(this);
        if(_lockedStatus == LockedStatus.LOCKED)
        	proxy.setFrozen(Browser.getBrowser().getUser(), comment);
        else
        	proxy.setUnFrozen();
        
        setModified(true);
    }

    /**
     * This is if the forecast directory isn't set in some other way.
     * Use with caution. 
     * @param forecastDirectory
     */
    public void setForecastDirectory(String forecastDirectory) {
        // A null argument is ignored, and an existing non-empty directory is never overwritten.
        if(forecastDirectory==null)
            return;
        // If this has not been set, but told to set it... do so.
        if (_forecastDirectory == null || _forecastDirectory.isEmpty() ) {
            _forecastDirectory = forecastDirectory;
        }
    }

    /**
     * This method is the accessor for the directory used for the
     * Forecast. The folder contains the forecast runs, the log files
     * and the forecast.dss file.
     * @return the forecastDirectory for the forecast.
     */
    @Override
    @Scriptable
    public String getForecastDirectory() {
        return _forecastDirectory;
    }
    /**
     * Get the configuration file for this forecast.
     * 
     * @return A string that represents the forecast configuration file path
     */
    public String getForecastDataExchangeConfigurationFile(){
    	// The path is built by string joining with backslash separators under the shared subfolder
    	// of the forecast directory.
    	return this.getForecastDirectory() + "\\shared\\" + "forecast-extract.xml";
    }
    
    /**
     * Get the post processor configuration file for this forecast.
     * @return a String representing the forecast configuration file path
     */
    public String getForecastPostConfigurationFile(){
    	return this.getForecastDirectory() + "\\shared\\" + "forecast-post.xml";
    }
    
    @Override
    public void deleting() {
        super.deleting();
    }

    @Override
    @Scriptable
    public String getForecastDSSFilename() {
        return RMAIO.concatPath(getForecastDirectory(), FORECAST_DSS_FILE_NAME);
    }

    @Override
    public int getTimestep() {
        return 1;
    }
    @Override
    public int getTimeIncrementType() {
        return 2;
    }

    public String getOutDssPath() {
        return getForecastDSSFilename();
    }
    
    public void printMessage(String message){
        addMessage(message);
    }
    @Scriptable
    public Identifier getPostLog() {
    	return openOrCreateLogFile("post.log");
    }

    @Scriptable
    public Identifier getExtractLog() {
    	return openOrCreateLogFile("extract.log");
    }
    
    /**
     * Opens the log in the forecast directory and creates it only when opening returns null.
     */
    private Identifier openOrCreateLogFile(String filename){
    	String path = RMAIO.concatPath(_forecastDirectory, filename);
    	Identifier id = new Identifier(path);
    	Project proj = getProject();
        Identifier openFile = proj.openFile(id, true);
        if (openFile == null) {
            openFile = proj.createFile(id);
        }
    	return openFile;
    }  
    
    /**
     * The F-part comes from the run for this alternative and the model label from the
     * alternative's program; a null run or alternative leaves everything unchanged.
     */
    public void setLastComputeTime(ForecastRun forecast,
            ModelAlternative modelAlternative, HecTime time) {
        if (forecast == null || modelAlternative == null) {
            return;
        }
        String fpart = forecast.getFPart(modelAlternative);
        String modelLabel = modelAlternative.getProgram();
        setLastComputeTime(modelLabel, fpart, time);
        setModified(true);
    }

    /**
     * A null time removes the F-part's entry; the model's map is created on first use even when
     * the call only removes.
     */
    protected void setLastComputeTime(String modelLabel, String fpart,
            HecTime time) {
        Map<String, HecTime> alternativeTimeMap = _computeTimes.get(modelLabel);
        if (alternativeTimeMap == null) {
            alternativeTimeMap = new HashMap<String, HecTime>();
            _computeTimes.put(modelLabel, alternativeTimeMap);
        }
        if (time == null) {
            alternativeTimeMap.remove(fpart);
        } else {
            alternativeTimeMap.put(fpart, time);
        }
    }

    @Scriptable
    public HecTime getLastComputeTime(ForecastRun forecast,
            ModelAlternative modelAlternative) {
        // A new HecTime is always returned, filled from the stored value when there is one, so
        // callers never receive the stored instance.
        HecTime time = new HecTime();
        if (forecast == null || modelAlternative == null) {
            return time;
        }
        Map<String, HecTime> mapForModel =
                _computeTimes.get(modelAlternative.getProgram());
        if (mapForModel == null) {
            // An unknown model label falls back to an empty map, so the lookup yields null and the
            // default time is returned.
            mapForModel = new HashMap<String, HecTime>();
        }
        HecTime fromMap = mapForModel.get(forecast.getFPart(modelAlternative));
        if (fromMap != null) {
            time.set(fromMap);
        }
        return time;
    }

    public void setDisplayedRuns(List<ForecastRun> runs) {
        // The list is cleared even for null, but only a non-null list sets the modified flag.
        _displayedRuns.clear();
        if (runs != null) {
            _displayedRuns.addAll(runs);
            setModified(true);
        }
    }

    public List<ForecastRun> getDisplayedForecastRuns() {
        return _displayedRuns;
    }

    public Project getForecastProject() {
        // Built once from the project file inside the forecast directory, named after the current
        // project, and cached for every later call.
        if (watershed == null) {
            RmaFile forecastProjectFile = getForecastProjectFile();
            watershed = new Watershed(forecastProjectFile);
            Project proj = Project.getCurrentProject();
            watershed.setName(proj.getName());
            watershed.setDescription("Watershed for forecast " + getName());
        }
        return watershed;
    }

    protected RmaFile getForecastProjectFile() {
        // The file name comes from the current project's file name and is placed in the forecast
        // directory; the result is cached.
        if (_forecastProjectFile == null) {
            String filename = RMAIO.userNameToFileName(
                    Project.getCurrentProject().getProjectFile().getName());
            String path = RMAIO.concatPath(getForecastDirectory(), filename);
            _forecastProjectFile =
                 FileManagerImpl.getFileManager().getFile(path);
        }
        return _forecastProjectFile;
    }
    
    public void addForecastListener(ForecastListener listener){
        // Null is ignored and duplicates are allowed, so a listener added twice is notified twice.
        if(listener != null){
            _listeners.add(listener);
        }
    }
    
    public void removeForecastListener(ForecastListener listener){
        _listeners.remove(listener);
    }

    protected void fireRunsUpdated() {
        ForecastEvent event;
        if (_computing) {
            event = new ForecastEvent(this, ForecastEventType.ComputeRuns);
        } else {
            event = new ForecastEvent(this, ForecastEventType.RunsUpdated);
        }
        notifyListeners(event);
    }

    private void notifyListeners(ForecastEvent event){
        // Walking backwards lets a listener remove itself during its callback without the others
        // being skipped.
        for(int i=_listeners.size()-1; i>=0; --i){
            _listeners.get(i).forecastChanged(event);
        }
    }

    public void setLastArchiveTime(String archiveTime) {
        // A null time marks the forecast as not archived; any other value marks it archived.
        if (archiveTime == null) {
            _archiveStatus = ArchiveStatus.NOT_ARCHIVED;
            _lastArchiveTime=null;
        } else {
            _archiveStatus = ArchiveStatus.ARCHIVED;
            _lastArchiveTime = archiveTime;
        }
    }

    @Scriptable
    public String getLastArchiveTime() {
        return _lastArchiveTime;
    }

    public void setLoadForecastDirectory(boolean _loadForecastDirectory) {
        this._loadForecastDirectory = _loadForecastDirectory;
    }

    /**
     * @return all ModelAlternatives in the run that match the modelName
     */
    @Scriptable
    public List getModelAlternatives(String modelName) {
        // Collects the matching alternatives of every run in order, so the same alternative can
        // appear once per run.
        List mAlts = new ArrayList();
        for(int i=0; i<_forecastRuns.size(); ++i) {
           List runMAlts = _forecastRuns.get(i).getModelAlternatives(modelName);
            mAlts.addAll(runMAlts);
        }
        return mAlts;
    }

    public void fillComputeOptions(ModelAlternative modelAlternative) {
        if(modelAlternative == null) return;
        ComputeOptions options = new ComputeOptions();
    }
    
    public void cleanupFromUnarchive(){
        // Nulling the directory lets setForecastDirectory, which only fills an empty value, take a
        // new one.
        _forecastDirectory=null;
    }
    
    /**
     * Re-roots each run path under the current forecast directory, keeping only its last folder
     * and file name. For example, "/old/dir/runA/data.xml" becomes "runA/data.xml" resolved
     * against the forecast directory; the runs are then rebuilt.
     */
    public void fixForecastRunPaths(){
        _forecastRuns.clear();
        String filepath;
        String filename;
        for(int i=0;i<_forecastRunFiles.size();++i){
            filepath = _forecastRunFiles.get(i);
            filename = RMAIO.getFileFromPath(filepath);
            filepath = RMAIO.concatPath(RMAIO.getFileFromPath(
                    RMAIO.getDirectoryFromPath(filepath)), filename);
            filepath = getAbsoluteForecastPath(filepath);
            _forecastRunFiles.set(i, filepath);
        }
        updateForecastRuns(true);
    }
    public void setRelativeToProject(boolean rToP){
        _relativeToProject = rToP;
    }
    public boolean isRelativeToProject(){
        return _relativeToProject;
    }
    
    /**
     * Synchronized so that concurrent first calls share one semaphore.
     */
    private synchronized Semaphore getExtractSemaphore(){
        if(extractSemaphore == null){
            extractSemaphore = new Semaphore(1);
        }
        return extractSemaphore;
    }

    /**
     * Creates the latch only if none exists, under the semaphore. If interrupted while waiting for
     * the permit, it logs and returns without a latch, and releases only a permit it actually
     * acquired.
     */
    public void instantiateExtractCountDownLatch(){
        boolean acquired = false;
        try {
            getExtractSemaphore().acquire();
            acquired = true;
            if(_extractCountDownLatch == null)
                _extractCountDownLatch = new CountDownLatch(1);
        } catch (InterruptedException ex) {
            Logger.getLogger(Forecast.class.getName()).log(Level.WARNING, 
                    "Extract process interrupted.", ex);
        }finally{
            if (acquired)
                getExtractSemaphore().release();
        }
    }
    
    /**
     * Clearing the latch also ends any waitForExtract loop, since that loop treats a null latch as
     * done.
     */
    public void clearExtractCountDownLatch(){
        boolean acquired = false;
        try {
            getExtractSemaphore().acquire();
            acquired = true;
            _extractCountDownLatch = null;
        } catch (InterruptedException ex) {
            Logger.getLogger(Forecast.class.getName()).log(Level.WARNING, 
                    "Extract process interrupted.", ex);
        }finally{
            if (acquired)
                getExtractSemaphore().release();
        }
    }
    
    /**
     * A missing latch is ignored; the count of one means a single call completes the extract.
     */
    public void decrementExtractCountDownLatch(){
        boolean acquired = false;
        try {
            getExtractSemaphore().acquire();
            acquired = true;
            if(_extractCountDownLatch!=null)
                _extractCountDownLatch.countDown();
        } catch (InterruptedException ex) {
            Logger.getLogger(Forecast.class.getName()).log(Level.WARNING, 
                    "Extract process interrupted.", ex);
        }finally{
            if (acquired)
                getExtractSemaphore().release();
        }
    }
    
    /**
     * Blocks until a pending extract finishes, and returns at once when no latch exists. It polls
     * with 100 ms awaits and releases the permit between polls, so decrementExtractCountDownLatch
     * and clearExtractCountDownLatch can get in. On interruption it restores the thread's
     * interrupt flag.
     */
    public void waitForExtract() {
        try {
            printMessage("Checking on Data Extract Operation");
            boolean isDone = false;
            try {
                // The first check is uninterruptible, and the finally releases the permit even on
                // the early return.
                getExtractSemaphore().acquireUninterruptibly();
                if (_extractCountDownLatch == null) {
                    return;
                }
            } finally {
                getExtractSemaphore().release();
            }
            printMessage("Compute waiting for data extract operation to " +
                    "complete.");
            while(!isDone){
                // an interrupted acquire leaves the loop with nothing to release
                getExtractSemaphore().acquire();
                try {
                    // a cleared latch means there is nothing left to wait for
                    isDone = _extractCountDownLatch == null
                            || _extractCountDownLatch.await(100,
                            TimeUnit.MILLISECONDS);
                } finally {
                    getExtractSemaphore().release();
                }
            }

            printMessage("Extract Complete");
            // Cleared after the loop so that a later waitForExtract returns immediately.
            _extractCountDownLatch=null;
        }catch(InterruptedException e){
            System.out.println("Error waiting for DBI Extract to finish  " + e);
            Thread.currentThread().interrupt();
        }
    }

    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        // With no support object, no listener was ever added, so there is nothing to remove.
        if (_propertyChangeSupport == null) return;
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(
            PropertyChangeListener listener) {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName,
            Object oldValue,
            Object newValue) {
        if (_propertyChangeSupport != null) {
            PropertyChangeEvent event =null;
            // When the new value is itself a PropertyChangeEvent, it is fired as it stands and the
            // name and old value are ignored; with no listeners added, nothing is fired.
            if(newValue instanceof PropertyChangeEvent){
                event= (PropertyChangeEvent) newValue;
            _propertyChangeSupport.firePropertyChange(event);
            }else{
                _propertyChangeSupport.firePropertyChange(propertyName, oldValue,
                    newValue);
            }
        }
    }
    
    public void setCanceled(boolean canceled){
        _canceled=canceled;
    }
    
    public boolean isCanceled(){
        return _canceled;
    }

    public void setComputing(boolean computing) {
        // Switches the event type that fireRunsUpdated sends after each rebuild.
        this._computing = computing;
    }

    @Override
    public void creationComplete(Forecast f, boolean complete) {
        if(_creationLatch!=null){
            System.out.println("creationComplete:>>>counted down creationLatch");
            _creationLatch.countDown();
        }
    }

    /**
     * Waits at most 30 seconds and then drops the latch whether it was counted down or timed out.
     * If the wait is interrupted, the latch is left in place.
     */
    public void awaitCopyToForecastFolder(){
        if(_creationLatch!=null){
            try {
                System.out.println("awaitCopyToForecastFolder:>>>awaiting on creationLatch");
                _creationLatch.await(30, TimeUnit.SECONDS);
                _creationLatch = null;
                System.out.println("awaitCopyToForecastFolder:>>>done awaiting on creationLatch");
            } catch (InterruptedException ex) {
            }            
        }
    }
    
    public void setAutoRunPost(boolean autoRunPost){
        _autoRunPost = autoRunPost;
    }
    
    public boolean shouldAutoRunPost(){
        return _autoRunPost;
    }
    @Scriptable
	public List<String> getFPartsFor(ModelAlternative ma) {
    	List<String> fparts = new ArrayList<String>();
    	for (int i = 0; i < _forecastRuns.size(); i++) {
    		ForecastRun run = _forecastRuns.get(i);
    		if(run != null){
    			String fpart = run.getFPart(ma);
    			if(fpart != null && !fpart.isEmpty())
    				fparts.add(fpart);
    		}
    	}
    	return fparts;
    }
    
}
