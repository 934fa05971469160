/*
 * Holds the limits and options for screening an alternative's data, and applies them to DSS time
 * series, to DSS grid records, or to both. The setters or the full constructor fill in the limits.
 * setSpecifiers and setRecords choose the targets, while setAlternative and the time window
 * setters bound the gridded search. screenData then runs each path that has targets. Time series
 * are read, passed through TimeSeriesMath.screenWithMaxMin and written back. Grid records whose
 * clipped values fall outside the min/max range are deleted from the DSS file and listed in a
 * report.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.util.ProgressDialog;

import hec2.rts.plugins.standalone.impl.mfp.ui.DataScreeningDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdom.Element;

/**
 * This is the class that is responsible for screening data on the mfp
 * alternative level.
 */
public class DataScreeningSpecifier {

    /**
     * Alternative whose compute options supply the DSS filename and whose zone configuration
     * supplies the clipping extents for gridded screening. The record search reads it without a
     * null check, so it must be set before grids are screened.
     */
    private MfpAlternative _alt;
    /**
     * Defaults to true and can be set through the full constructor or setUseQualityFlags.
     */
    private boolean _useQualityFlags = true;

    /**
     * Get whether or not to use quality flags
     *
     * @return true if quality flags are used
     */
    public boolean useQualityFlags() {
        return _useQualityFlags;
    }

    /**
     * Set whether or not to use quality flags
     *
     * @param useQualityFlags
     */
    public void setUseQualityFlags(boolean useQualityFlags) {
        this._useQualityFlags = useQualityFlags;
    }
    /**
     * Quality label passed to screenWithMaxMin for screened values. It defaults to "Missing", and
     * a null value makes either screening path throw before touching any data.
     */
    String _quality = "Missing";

    /**
     * Get the quality string to apply
     *
     * @return a string representing the quality applied to screened data.
     */
    public String getQuality() {
        return _quality;
    }

    /**
     * Set the quality string to apply
     *
     * @param _quality a string representing the quality applied to screened
     * data.
     */
    public void setQuality(String _quality) {
        this._quality = _quality;
    }

    /**
     * Get the minimum limit of the screening
     *
     * @return The min limit double value. This must be set for data
     * screening to occur.
     */
    public Double getMinLimit() {
        return _minLimit;
    }

    /**
     * Set the minimum limit of the screening
     *
     * @param _minLimit The min limit double value. This must be set for data
     * screening to occur.
     */
    public void setMinLimit(Double _minLimit) {
        this._minLimit = _minLimit;
    }

    /**
     * Get the maximum limit of the screening
     *
     * @return The max limit double value. This must be set for data
     * screening to occur.
     */
    public Double getMaxLimit() {
        return _maxLimit;
    }

    /**
     * Set the maximum limit of the screening
     *
     * @param _maxLimit The max limit double value. This must be set for data
     * screening to occur.
     */
    public void setMaxLimit(Double _maxLimit) {
        this._maxLimit = _maxLimit;
    }

    /**
     * Get the change limit on screening.
     */
    public Double getChangeLimit() {
        return _changeLimit;
    }

    /**
     * Set the change limit on screening.
     */
    public void setChangeLimit(Double _changeLimit) {
        // Both screening paths require this to be non-null, including the gridded path, which
        // compares only the min and max limits.
        this._changeLimit = _changeLimit;
    }

    /**
     * Get the value to replace with.
     *
     * @return the replace value.
     */
    public Double getReplaceValue() {
        return _replaceValue;
    }

    /**
     * Set the value to replace with.
     *
     * @param _replaceValue the replace value.
     */
    public void setReplaceValue(Double _replaceValue) {
        this._replaceValue = _replaceValue;
    }

    /**
     * Check to replace with a value or flag.
     *
     * @return true if screened data should be replaced with a value or false if
     * the data screened should just be flagged.
     */
    public boolean isUseReplaceValue() {
        return _useReplaceValue;
    }

    /**
     * Set to replace with a value or flag.
     *
     * @param useReplaceValue true if screened data should be replaced with a
     * value or false if the data screened should just be flagged.
     */
    public void setUseReplaceValue(boolean useReplaceValue) {
        this._useReplaceValue = useReplaceValue;
    }
    /**
     * the minimum limit of the data screening
     */
    Double _minLimit = null;
    /**
     * the maximum limit of the data screening
     */
    Double _maxLimit = null;
    /**
     * the change limit of the data screening
     */
    Double _changeLimit = null;
    /**
     * the value to replace screened data with
     */
    Double _replaceValue = null;
    /**
     * whether to replace screened data with a value or just flag
     * the data
     */
    boolean _useReplaceValue = false;
    /**
     * A list of specifiers for the timeseries data containers
     * that are to have their data screened.
     */
    List<IZoneSpecifier> _zoneTimeSeriesSpecifiers = null;
    /**
     * Grid records to screen. Each entry's pathname supplies the A, B, C and F parts of a DSS
     * search whose D and E parts are left blank, so one entry can match many time windows.
     */
    List<RecordInfo> _griddedDataSourceSpec = null;
    //if we have screened data the set this to true
    private boolean _isApplied = false;
    /**
     * Optional bounds on the gridded search. A null start or end leaves that side open, and each
     * bound is compared with the start or end time parsed from a matched record's D or E part.
     */
    private HecTime _startTime;
    private HecTime _endTime;
    
    //if this is a gridded dataset then this is true
    private boolean _isGridded;

    /**
     * Constructor
     */
    public DataScreeningSpecifier() {
    }

    /**
     * Fills every screening option at once. The time series specifiers, grid records and time
     * window still have to be set separately before screenData is called.
     */
    public DataScreeningSpecifier(
            Double minLimit,
            Double maxLimit,
            Double changeLimit,
            Double replaceValue,
            boolean useReplaceValue,
            String quality,
            boolean useQualityFlags,
            MfpAlternative alt) {

        this._minLimit = minLimit;
        this._maxLimit = maxLimit;
        this._changeLimit = changeLimit;
        this._replaceValue = replaceValue;
        this._useReplaceValue = useReplaceValue;

        this._quality = quality;
        this._useQualityFlags = useQualityFlags;

        this._alt = alt;
    }

    /**
     * Set the list of specifiers for the timeseries data
     * containers that are to have their data screened.
     *
     * @param spec The new list of specifiers
     */
    public void setSpecifiers(List<IZoneSpecifier> spec) {
        // The list is stored as given, so later changes the caller makes to it affect what
        // screenData processes.
        this._zoneTimeSeriesSpecifiers = spec;
    }

    /**
     * Set the list of records for the gridded data
     * containers that are to have their data screened.
     *
     * @param recs The new list of records
     */
    public void setRecords(List<RecordInfo> recs){
        this._griddedDataSourceSpec = recs;
    }
    /**
     * Screen the time series and gridded data.
     *
     * @return true if any data was screened
     * @throws HecMathException if there is an error.
     */
    public boolean screenData(DataScreeningDialog _dlg) throws HecMathException {

        // retval becomes true when the time series path returns, or whenever grid records are
        // present, whether or not any grid was actually deleted.
        boolean retval = false;
        // When neither target is set, the warning is shown and the method still falls through,
        // marks itself applied and returns false.
        if((null == _zoneTimeSeriesSpecifiers || _zoneTimeSeriesSpecifiers.isEmpty())
        && (null == _griddedDataSourceSpec || _griddedDataSourceSpec.isEmpty())){
            JOptionPane.showMessageDialog(_dlg, "No data to screen", "Data Screening Report", JOptionPane.WARNING_MESSAGE);
        }
        
        if(null != _zoneTimeSeriesSpecifiers && !_zoneTimeSeriesSpecifiers.isEmpty()){
            //screen timeseries data
            retval = screenTimeSeriesData();
            // screenTimeSeriesData throws on a read failure, so this completion message appears
            // only after every specifier was screened.
            JOptionPane.showMessageDialog(_dlg, "Time Series Data Screening Complete", "Data Screening Report", JOptionPane.INFORMATION_MESSAGE);
        }
        
        if(null != _griddedDataSourceSpec && !_griddedDataSourceSpec.isEmpty()){
            //screen gridded data
            screenGriddedData(_dlg);
            retval = true;
        }
        // Set on every call that does not throw, even when nothing was screened.
        _isApplied = true;
        return retval;
    }
    
    /**
     * Reports the flag last passed to setAlternative, which is false until setAlternative is
     * called.
     */
    public boolean isGriddedData(){
        return this._isGridded;
    }
    
    /**
     * Screen the gridded data and delete the grids whose values fall outside
     * the limits
     */
    private void screenGriddedData(DataScreeningDialog _dlg) throws HecMathException {
        //verify limits
        if (_quality == null || _minLimit == null || _maxLimit == null || _changeLimit == null) {
            // All four values must be present, even though this path compares only the min and max
            // limits against each grid.
            throw new HecMathException("Unable to screen data");
        }
        
        // Zone configurations are fetched only when an alternative is set. Otherwise both stay
        // null and grids are screened without clipping.
        ZoneConfig precipConfig = null;
        ZoneConfig tempConfig = null;
        if(null != _alt){
            precipConfig = _alt.mfp().getZoneConfig(_alt.getName(), _alt.getComputeOptions(), _alt.getBasinModelName(), _alt.getPrecipZoneConfigName());
            tempConfig = _alt.mfp().getZoneConfig(_alt.getName(), _alt.getComputeOptions(), _alt.getBasinModelName(), _alt.getPrecipZoneConfigName());
        }

        
        GridExtents precipGridExtents = null;
        if(null != precipConfig){
            precipGridExtents = MfpRun.getCellExtents(precipConfig);
        }
        
        GridExtents tempGridExtents = null;
        if(null != tempConfig){
            tempGridExtents = MfpRun.getCellExtents(tempConfig);
        }
        // The precipitation extents are used whenever a precipitation config exists. The
        // temperature extents are used only when it is absent, and a null result means no
        // clipping.
        GridExtents gridExtents;
        if(null == precipConfig && null == tempConfig){
            gridExtents = null;
        }else{
            if(null != precipConfig){
                gridExtents = precipGridExtents;
            }else{
                gridExtents = tempGridExtents;
            }
        }

        DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
        //count the records within the search time period for the progress size
        int totalRecs = 1;
        // This first pass only counts matching records to size the progress bar. The count starts
        // at 1, and the worker repeats the same search and time test.
        for(RecordInfo spec : _griddedDataSourceSpec){
            DSSPathname pathname = new DSSPathname(spec.getPathname());
            DSSIdentifier dssId = new DSSIdentifier(_alt.getComputeOptions().getDssFilename());
            Vector<?> pathList = dssManager.searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(), "", "", pathname.getFPart());
            for(Object path : pathList){
                DSSIdentifier id = new DSSIdentifier(_alt.getComputeOptions().getDssFilename(), (String)path);                
                DSSPathname currentPath = new DSSPathname((String)path);
                id.setStartTime(new HecTime(currentPath.dPart()));
                id.setEndTime(new HecTime(currentPath.ePart()));
                // A record counts only if it lies wholly inside the window. Example: with
                // _startTime at 0600 and _endTime at 1800 on one day, a record spanning 0500 to
                // 0600 is skipped because it starts too early, while one spanning 0600 to 0700 is
                // counted.
                if( (_startTime == null || _startTime.value() <= id.getStartTime().value())
                && (_endTime == null || _endTime.value() >= id.getEndTime().value() )) {
                    totalRecs++;
                }
            }
        }
        // Copied into final locals so the anonymous Runnable can read them. deletedPathnames
        // collects every path removed, for the report.
        final int progressSize = totalRecs;
        final ProgressDialog pd = new ProgressDialog(_dlg, 1, false);
        final List<String> deletedPathnames = new ArrayList<String>();
        // For each in-window grid, the worker reads the grid, clips it, and deletes the record if
        // any value is out of range. After both loops it hides the progress dialog and then shows
        // the report.
        pd.setRunnable(new Runnable(){
            @Override
            public void run() {
                // Progress advances only for records that yield a valid grid, so skipped or
                // unreadable records leave the bar short of the total.
                int currentRec = 1;
                pd.setCurrentSize(progressSize);
                for(RecordInfo spec : _griddedDataSourceSpec){
                    DSSPathname pathname = new DSSPathname(spec.getPathname());
                    try{
                        DSSIdentifier dssId = new DSSIdentifier(_alt.getComputeOptions().getDssFilename());
                        Vector<?> pathList = dssManager.searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(), "", "", pathname.getFPart());
                        for(Object path : pathList){
                            DSSIdentifier id = new DSSIdentifier(_alt.getComputeOptions().getDssFilename(), (String)path);

                            DSSPathname currentPath = new DSSPathname((String)path);
                            id.setStartTime(new HecTime(currentPath.dPart()));
                            id.setEndTime(new HecTime(currentPath.ePart()));

                            if((_startTime == null || _startTime.value() <= id.getStartTime().value() )
                            && (_endTime == null || _endTime.value() >= id.getEndTime().value() )) {

                                Vector<?> griddedData = dssManager.getGriddedData(id);
                                // The manager's result is used only when it has exactly two
                                // entries and the second is non-null. That second entry is cast to
                                // GridData, and any other result is skipped without a message.
                                if(griddedData != null  && griddedData.size() == 2 && null != griddedData.get(1)){
                                    GridData gridData = (GridData)griddedData.get(1);
                                    
                                    //clip the grid to the zone extents
                                    if(null !=gridExtents){
                                        // Clipping first means cells outside the zone extents
                                        // cannot trigger a deletion.
                                        gridData = gridExtents.clipGridData(gridData);
                                    }
                                    GridInfo gridInfo = gridData.getGridInfo();
                                    // Example: with limits 0 and 100, a grid whose cells range
                                    // from -1 to 50 is deleted because its minimum is below 0. The
                                    // whole record is removed, not individual cells.
                                    if(gridInfo.getMaxDataValue() > _maxLimit || gridInfo.getMinDataValue() < _minLimit ){
                                        //do delete this record from the DSS file

                                        //save this pathname so that we can let the user know about it
                                        Vector<String> dataVec = new Vector<String>();
                                        dataVec.add(id.getDSSPath());//delete this path
                                        // The delete uses the file name from the search
                                        // identifier, so records are removed from the
                                        // alternative's DSS file.
                                        dssManager.delete(dssId.getFileName(), dataVec);
                                        deletedPathnames.add(id.getDSSPath());
                                    }
                                    currentRec++;

                                    pd.setCurrentValue(currentRec);
                                } //end of valid griddedData
                            }//end of is pertinent
                            // Cancel is checked after each path and again after each spec, so a
                            // cancel stops both loops.
                            if(pd.canceled()){
                                break;
                            }
                        }//end of for loop on pathlist
                    }catch(Exception e){
                        // A failure in one spec is logged and shown to the user, that spec's
                        // remaining paths are skipped, and the loop moves on to the next spec.
                        Logger.getLogger(DataScreeningSpecifier.class.getName()).log(Level.SEVERE, "Data Screening failed!", e);
                        JOptionPane.showMessageDialog(_dlg, "Data screening failed for " + spec.getPathname() + ":\n" + e.getMessage(), "Data Screening Report", JOptionPane.ERROR_MESSAGE);
                    }
                    if(pd.canceled()){
                        break;
                    }
                }//end of for loop on data source spec
                pd.setVisible(false);
                // The report is shown even after a cancel, listing only the paths deleted before
                // it.
                DataScreeningSpecifier.this.presentScreeningReport(_dlg, deletedPathnames);
            }// end of run method
        });
        pd.setVisible(true);
        pd.toFront();
    }
    /**
     * Show report to user after screening
     * @param _dlg
     * @param deletedPathnames 
     */
    private void presentScreeningReport(DataScreeningDialog _dlg, List<String> deletedPathnames) {
        //show report to user
        String reportString;
        // An empty list gives a short message. Otherwise each deleted pathname is listed on its
        // own line after a header.
        if(deletedPathnames.isEmpty()){
            reportString = "No grids screened";
        }else{
            StringBuilder sb = new StringBuilder("Pathnames screened:\n\n");
            for(String path : deletedPathnames){
                sb.append(path).append("\n");
            }
            reportString = sb.toString();
        }
        JOptionPane.showMessageDialog(_dlg, reportString, "Data Screening Report", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Screen the data for the timeseries data containers.
     * @return true when screening has finished
     * @throws HecMathException
     */
    private boolean screenTimeSeriesData() throws HecMathException {
        //verify limits
        if (_quality == null || _minLimit == null || _maxLimit == null || _changeLimit == null) {
            throw new HecMathException("Unable to screen data");
        }

        //screen timeseries data
        for (IZoneSpecifier currSpec : _zoneTimeSeriesSpecifiers) {
            // Each specifier must carry a non-empty DSS path or the loop throws, leaving the
            // earlier specifiers already written.
            DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
            //read the data into a TimeSeriesContainer
            if (null != currSpec.getDSSIdentifier().getDSSPath()
                    && !currSpec.getDSSIdentifier().getDSSPath().isEmpty()) {
                TimeSeriesContainer timeSeriesContainer;
                try {
                    timeSeriesContainer = dssManager.readTS(currSpec.getDSSIdentifier(), true);
                } catch (IllegalArgumentException e) {
                    Logger.getLogger(DataScreeningSpecifier.class.getName()).log(Level.SEVERE, "Unable to screen data", e);
                    // A read that throws IllegalArgumentException ends the whole loop with an
                    // exception, so later specifiers are not screened.
                    throw new HecMathException("Unable to screen data for Specifier: " + currSpec.getZoneName());
                }

                //Do the actual data screening
                TimeSeriesMath tsMath = new TimeSeriesMath(timeSeriesContainer);
                // The replace value and the quality string are passed whether or not replacement
                // is on. isUseReplaceValue decides between replacing and flagging.
                TimeSeriesMath outputMath = (TimeSeriesMath) tsMath.screenWithMaxMin(
                        _minLimit,
                        _maxLimit,
                        _changeLimit,
                        isUseReplaceValue(),
                        _replaceValue,
                        _quality);

                //Then write screened data to dss
                TimeSeriesContainer saveTsc = outputMath.getContainer();
                // The output container's fileName is set to the specifier's file, so the write
                // goes back to the DSS file the data came from.
                saveTsc.fileName = currSpec.getDSSIdentifier().getFileName();
                dssManager.write(saveTsc);
            } else {
                throw new HecMathException("DSSPath is Null or Empty for Specifier: " + currSpec.getZoneName());
            }
        } //end for currSpec
        
        // Reaching this point means every specifier was read, screened and written.
        return true;
    }

    /**
     * Determine if the screening process has been applied
     * @return true if screening has happened otherwise false
     */
    public boolean isApplied() {
        return _isApplied;
    }

    /**
     * Test entry point; does nothing.
     * @param args
     */
    public static void main(String[] args) {
    }
    
    /**
     * Minimal zone specifier backed by a single DSS identifier.
     */    
    private static class IZoneSpecifierImpl implements IZoneSpecifier {

        /**
         * Wraps a single identifier. Every other IZoneSpecifier method returns null or 0.0, or
         * does nothing, so getZoneName would give null in the empty-path exception message.
         */
        private DSSIdentifier _id;

        public IZoneSpecifierImpl(DSSIdentifier id) {
            this._id = id;
        }

        @Override
        public DSSIdentifier getDSSIdentifier() {
            return _id;
        }

        @Override
        public void saveData(Element parent) {
            //no-op
        }

        @Override
        public String getZoneName() {
            //no-op
            return null;
        }

        @Override
        public String getSaveName() {
            //no-op
            return null;
        }

        @Override
        public double getAdjustmentFactor() {
            //no-op
            return 0.0;
        }        
    }

    /**
     * Also sets the flag that isGriddedData reports. The alternative is needed before grid
     * screening because its compute options name the DSS file.
     */
    public void setAlternative(MfpAlternative alt, boolean isGridded) {
        _alt = alt;
        _isGridded = isGridded;
    }

    /**
     * Set the start time of the data
     * @param startTime  the start time of the data
     */
    public void setStartTime(HecTime startTime) {
        // Null removes the lower bound of the gridded time window. The time series path does not
        // read this value.
        this._startTime = startTime;
    }

    /**
     * Set the end time of the data
     * @param endTime the end time of the data
     */
    public void setEndTime(HecTime endTime) {
        this._endTime = endTime;
    }
}
