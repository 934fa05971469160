package hec2.rts.plugins.java.impl.grid.map;

import com.rma.animation.event.DateProgressListener;
import com.rma.animation.model.DatesHolder;
import com.rma.client.Browser;
import com.rma.model.Project;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.map.ColorContourLegendItem;
import hec.map.GridGlyphDataRecord;
import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.model.GridContainerManager;

import hec2.rts.client.RtsFrame;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.TimeWindow2.TimeWindowType;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.TimeWindowContainer;
import hec2.rts.ui.TimeWindowContainerListener;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The grid manager - Glyph that represents a series of grids
 */
public class GridSetGlyph extends GridGlyph implements TimeWindowContainerListener, DateProgressListener, DatesHolder {

    protected boolean _cumulativeDisplay;
    private float _cumulativeData[]; //For cumulative display
    private ColorContourLegendItem _glyphLegendItem;
    private boolean _showLegend = true;
    private float _currMax; //Max value for last one drawn

    private float _cumulativeMax; //Max value for cumulative

    /**
     * Set up mapping with hec.map.ModelDrawingAttributeSetFactory
     * This provides the association for drawing parameters (color, etc)
     * with a string label.
     */
    static {
        // Runs once when the class loads. The "Gridded Data" key registered below is the same
        // string the constructor uses to look up _gridDas, so the two must stay identical.
        LayerSelectionFactory.addMapping(GridSetGlyph.class.getName(),
                GridGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("Gridded Data",
                GridDrawingAttributeSet.class.getName());
    }

    /**
     * Constructor for a grid set to hold all the data
     */
    public GridSetGlyph(MapPanel mapPanel, GridSet map){
        super(mapPanel, map);

        ModeDrawingAttributeSet modeSet = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
        // With no mode attribute set the constructor returns early, so _gridDas stays unset and
        // the glyph is never registered for slider date changes.
        if (modeSet == null) {
            return;
        }
        _gridDas = modeSet.getModelAttributeSet("Gridded Data");

        //Register as a huricane listener with the dialog action so we can respond when
        //user moves the slider
        RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
        frame.getAnimationDialogAction().addDateProgressListener(this);
    }


    /**
     * Both slider listener registrations are removed so a closed glyph no longer reloads grids on
     * date changes.
     */
    @Override
    public void close(){
        super.close();
        //Unregister as a listener so we no longer respond when
        //user moves the slider
        ((RtsFrame) Browser.getBrowserFrame()).getDataVisTab().getAnimationPanel().removeDateProgressListener(this);
        ((RtsFrame) Browser.getBrowserFrame()).getAnimationDialogAction().removeDateProgressListener(this);

        _map.unload();
    }

    /**
     * Close the glyph, passing in the DataVisTab
     */
    public void close(DataVisTab dataVisTab){
        super.close();
        //Unregister as a listener so we no longer respond when
        //user moves the slider
        dataVisTab.getAnimationPanel().removeDateProgressListener(this);
        ((RtsFrame) Browser.getBrowserFrame()).getAnimationDialogAction().removeDateProgressListener(this);

        _map.unload();
    }


    /**
     * Passing unload as false keeps the set's loaded grids after the glyph is closed.
     */
    public void close(DataVisTab dataVisTab, boolean unload){
        super.close();
        //Unregister as a listener so we no longer respond when
        //user moves the slider
        dataVisTab.getAnimationPanel().removeDateProgressListener(this);
        ((RtsFrame) Browser.getBrowserFrame()).getAnimationDialogAction().removeDateProgressListener(this);

        if (unload)  {
            _map.unload();
        }
    }

    /**
     * Handle change in grid being displayed
     */
    public void dateChanged(HecTime newDate, int index) {
        ((GridSet)_map).getData(index); //Moves the grid set to the index position (like a 'seek')
        _mapPanel.paintMap();

        //To display legend
        _showLegend = true;
    }

    public void selectorWindowClosed(){
        //ignore
    }
    
    /**
     * Get the end time for this grid set
     */
    public HecTime getEndDate(){
        return ((GridSet)_map).getEndTime();
    }

    public HecTime getStartDate(){
        return ((GridSet)_map).getStartTime();
    }

    /**
     * Get the multiple for display (assumes 0 is hour) in minutes
     */
     public int getIncrementMultiplier() {
	       // Minutes per time step. For example, "6 hours" gives 360, "1 day" gives 1440 and "15
	       // minutes" gives 15. Any text that is not exactly two space-separated words gives 60.
	       String[] items = ((GridSet)_map).getTimeStep().split(" ");
		   //For now, assume units are >= hour
		   if ((items.length == 2)) {
			   int multiplier = 60;
			   if ("hours".equalsIgnoreCase(items[1]) || "hour".equalsIgnoreCase(items[1])) {
				   multiplier = 60 * RMAIO.parseInt(items[0],1);                   
			   } else if ("day".equalsIgnoreCase(items[1]) || "days".equalsIgnoreCase(items[1])) {
				   multiplier =24 * 60 * RMAIO.parseInt(items[0],1);           
			   } else {
				   multiplier = RMAIO.parseInt(items[0],60);           
			   }
			   
			   return multiplier;
		   }
		   return 60;
	}

    /**
     * Determine units from string information of unit name and return the Pattern for display
     */
    public int getTimeIncrement() {
        // Returns 0 only for second steps and 1 for every other unit or format.
        String[] items = ((GridSet)_map).getTimeStep().split(" ");
        if (items.length == 2) {
					if ("second".equalsIgnoreCase(items[1]) || "seconds".equalsIgnoreCase(items[1])) {
						   return 0;
						} else if ("minute".equalsIgnoreCase(items[1]) || "minutes".equalsIgnoreCase(items[1])) {
						   return 1;
						} else if ("hours".equalsIgnoreCase(items[1]) || "hour".equalsIgnoreCase(items[1])) {
							return 1;
						} else if ("day".equalsIgnoreCase(items[1]) || "days".equalsIgnoreCase(items[1])) {
						   return 1;
						}
        }
		return 1; 
        }
    
    //Update data record for this glyph based on updates to data in GridSet.
    //For instance, when there's a change in current grid
    @Override
    protected void getReadyToDraw(GridContainerManager model, GridGlyphDataRecord dataRec){
        // Only the current position or the modified flag change here. Coordinate systems are
        // compared by reference, so an equal but separate CoordinateInfo does not count as the
        // same.
        if (!dataRec.isModified() && !model.isModified()) {
            //Check for correct position within grid
            int position = ((GridSet)model).getCurrentPosition();
            if (_tsPosition != position) {
                _tsPosition = position;
            } else {
                //Check for coords
                CoordinateInfo coord = _wkspCi;
                ClientApp.app();
                if ((coord == ClientApp.Workspace().getCoordSys()) && (_gridSetCi == model.getCoordinateInfo())) {
                    //No reload  needed
                    return;
                }
            }
        } else {
            dataRec.setModified(false);
        }
    }
    
    @Override
    protected float[] getData() {

        //Instantiate a cumulative float array if it is null
        if( _cumulativeDisplay && _cumulativeData == null ) {
            initCumulativeData();
        }
        
        // When cumulative display is off, the plain current grid is drawn and the sum state is not
        // touched.
        if( !_cumulativeDisplay ) {
        	return super.getData();
        }
        
        GridSet gridSet = (GridSet) _map;
        int currentPosition = gridSet.getCurrentPosition();

        System.out.println( "getData:current Position=" + _tsPosition + " display position=" + currentPosition );

        
        // Position unchanged: the cached sums are returned as they stand, so repeated paints at
        // one step never add the same grid twice.
        if( _tsPosition == currentPosition ) {
            //Current is same as managed. No action needed.
        } else {

        	float[] data = gridSet.getData();
        	
            //If currentPosition is 0 (start), then reset the array
            if( currentPosition == 0 ) {

            	_cumulativeMax = (float)gridSet.getMaximumElevation();

                if( _cumulativeData != null ) {
                    Arrays.fill( _cumulativeData, 0f );
                }
                if( data != null ) {
                	accumulate( _cumulativeData, data );
                }
            }
            //If currentposition is < than managed: reset, accumulate from 0 to position
            else if( currentPosition < _tsPosition ) {
            	_cumulativeMax = (float)gridSet.getMaximumElevation();
            	
                if( _cumulativeData != null ) {
                    Arrays.fill( _cumulativeData, 0f );
                }
                for( int i=0; i <= currentPosition; i++ ) {
                    data = gridSet.getData(i);
                    if( data != null ) {
                        accumulate( _cumulativeData, data );

                        //Also, calculate overall maximum
                        getMaximumValue(gridSet);
                    }
                }
            }
            //If currentPosition > than managed, accumulate from managed to position
            else if( currentPosition > _tsPosition ) {
                for( int i=(_tsPosition+1); i <= currentPosition; i++ ) {
                    data = gridSet.getData(i);
                    if( data != null ) {
                        accumulate( _cumulativeData, data );

                        //Also, calculate overall maximum
                        getMaximumValue(gridSet);
                    }
                }
            }
        }
        // Recording the position here is what lets the next call add only the grids after it.
        this._tsPosition = currentPosition;
        return _cumulativeData;
    }

    /**
     * Accumulate current grid into existing grid
     * @param existing
     * @param current
     */
    private void accumulate( float[] existing, float[] current ) {
        //Do nothing if arrays are not the same size. This prevents
        //index out of bounds exceptions.
    	float currMax = Float.MIN_VALUE; 
        // Grids of a different length are skipped, leaving the sums unchanged. _currMax is still
        // overwritten below.
        if( _cumulativeData.length == current.length ) {
            for( int i=0; i<_cumulativeData.length; i++ ) {
            	float currentV = current[i];
            	float cumulateV = _cumulativeData[i];
                // The float cell is widened to double for these tests. -3.4028234663852886E38 is
                // -Float.MAX_VALUE widened exactly, so both it and -9999 count as no-data. A
                // no-data sum cell takes the current value, and stays -9999 if that is no-data
                // too.
                if( cumulateV == -9999 || cumulateV == -3.4028234663852886E38 ) {
                	if( currentV == -9999 || currentV == -3.4028234663852886E38 ) {
                        _cumulativeData[i] = -9999;
                	} 
                	else {
                        _cumulativeData[i] = current[i];
                	}
                }
                else {
                    if( currentV != -9999 && currentV != -3.4028234663852886E38 ) {
                        _cumulativeData[i] += current[i];
                    }
                    if( _cumulativeData[i] > currMax) {
                      currMax = _cumulativeData[i];
                    }
                }
            }
        }
        // Float.MIN_VALUE is the smallest positive float, not the most negative. It is kept when
        // no summed cell exceeds it, and getCumulativeMaximum treats that value as undefined.
        _currMax = currMax; //Keep track of this so we can keep cumulative max correct
    }

    public void draw(java.awt.Graphics g, MapScale scale){

        super.draw(g, scale);

        //Get viewport dimensions in world coordinates
        if (_paintOk) {
            scale.getWorldRect();
        }

        //Add legend
        GridGlyphDataRecord dRec = ((GridContainerManager)_map).getDataRecord();

        if ((dRec != null) && _showLegend) {
            ///Add legend
            _glyphLegendItem = new ColorContourLegendItem();
            _glyphLegendItem.setColorContour(dRec.getColorContour());
            double timeInterval = dRec.getTicInterval();
            // The tic interval is converted from units system 2 to the display system, then
            // rounded to two places through text. For example, 0.254 becomes "0.25" and then 0.25.
            if(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem()!=2){
            	try {
					timeInterval = Units.convertUnits(timeInterval, Parameter.PARAMID_PRECIP, 2, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
					DecimalFormat decFmt = new DecimalFormat("#.00"); 
					String netInt = decFmt.format(timeInterval);
					timeInterval = Double.parseDouble(netInt);
				} catch (UnitsConversionException e) {
					e.printStackTrace();
				}
            }
            _glyphLegendItem.setTicInterval(timeInterval);
            _glyphLegendItem.setLegendTitle("");
            getMapPanel().viewport().addMapLegendItem(_glyphLegendItem);
        }

        if (_paintOk) {
            //Add Legend
            drawLabels(g, scale, false);
        }

    }

    /**
     * Apply modifier to max value - overridden here to keep track of the
     * maximum of the cumulative grid
     */
    @Override
    protected double getMaximumValue(GridContainerManager gridBase) {
        double maxValue = super.getMaximumValue(gridBase);
        if( _cumulativeDisplay ) {
            double cumulativeMax = getCumulativeMaximum(gridBase);
            if( cumulativeMax > maxValue ) {
                return cumulativeMax;
            }
        }
        return maxValue;
    }

    /**
     * Get the maximum for the cumulative grid, growing it by the grid maximum
     * when the last accumulated value exceeded it
     */
    private double getCumulativeMaximum(GridContainerManager gridBase) {
        double maxElevation = gridBase.getMaximumElevation();
        if( _cumulativeData == null ) {
            return maxElevation;
        }
        // No usable sum from the last accumulate, so the previous cumulative maximum is kept
        // unchanged.
        if( RMAConst.isUndefinedValue(_currMax) ) {
            return _cumulativeMax;
        }
        // The cumulative maximum only grows, one grid maximum at a time. For example, with
        // _cumulativeMax 10, a grid maximum of 4 and a last sum of 12, it becomes 14. It falls
        // back only when the sums are reset at position 0 or on a backward move, or through
        // setCumulativeDisplay.
        if( _currMax > _cumulativeMax ) {
            _cumulativeMax = (float)(_cumulativeMax + maxElevation);
            return _cumulativeMax;
        }
        return _cumulativeMax;
    }

    /**
     * Draw labels out in the viewport in the corner positions.
     * Currently only draws corners, which can be not visible depending on
     * grid rotation..
     */
    private void drawCornerLabels(Graphics g, WorldRect wRect, LocalRect labels) {

        GridSet gs=(GridSet) getMap();
        // The labels show the row and column at each viewport corner: north-east, south-east,
        // north-west, then south-west. The one WorldPt is reused through init.
        WorldPt pt = new WorldPt(wRect.e, wRect.n);
        int[] rowCol=gs.getRowColAtPt(convertPointToGridCoord(pt));
        if((rowCol[0]!=-1) && rowCol[0]!=-1){//valid grid
            String label=""+rowCol[0]+", "+rowCol[1];
            MapLabelItem lblItem = new MapLabelItem(label,
                    labels.r, labels.t, 1,
                    5, 3f,
                    g.getFont(), Color.black, null, g);
            _mapPanel.viewport().addMapLabelItem(lblItem);
        }

        pt.init(wRect.e, wRect.s);
        rowCol=gs.getRowColAtPt(convertPointToGridCoord(pt));
        if((rowCol[0]!=-1) && rowCol[0]!=-1){//valid grid
            String label=""+rowCol[0]+", "+rowCol[1];
            // Draw canvas placement label
            MapLabelItem lblItem = new MapLabelItem(label,
                    labels.r, labels.b, 7,
                    5, 2f,
                    g.getFont(), Color.black, null, g);
            _mapPanel.viewport().addMapLabelItem(lblItem);
        }

        pt.init(wRect.w, wRect.n);
        rowCol=gs.getRowColAtPt(convertPointToGridCoord(pt));
        if((rowCol[0]!=-1) && rowCol[0]!=-1){//valid grid
            String label=""+rowCol[0]+", "+rowCol[1];
            MapLabelItem lblItem = new MapLabelItem(label,
                    labels.l, labels.t, 3,
                    5, 1.0f,
                    g.getFont(), Color.black, null, g);
            _mapPanel.viewport().addMapLabelItem(lblItem);
        }

        pt.init(wRect.w, wRect.s);
        rowCol=gs.getRowColAtPt(convertPointToGridCoord(pt));
        if((rowCol[0]!=-1) && rowCol[0]!=-1){//valid grid
            String label=""+rowCol[0]+", "+rowCol[1];
            MapLabelItem lblItem = new MapLabelItem(label,
                    labels.l, labels.b, 5,
                    5, -1.0f,
                    g.getFont(), Color.black, null, g);
            _mapPanel.viewport().addMapLabelItem(lblItem);
        }

    }

    /**
     * Labels are redrawn on the viewport's current graphics and scale, outside a normal paint.
     */
    void refreshLabels() {
    	Graphics g = this._mapPanel.viewport().getGraphics();
    	MapScale scale = this._mapPanel.scale(); 

        drawLabels(g, scale, true);
        if (g != null) {
            g.dispose();
        }
    }
    
    /**
     * Draw the labels for the current view
     * @param g
     * @param scale
     */
    private void drawLabels(Graphics g, MapScale scale, boolean refresh) {
    	
	    // Get selection rectangle				
	    WorldRect w = scale.getWorldRect();

    } 


    public void setCumulativeDisplay(boolean cumulativeDisplay){
        this._cumulativeDisplay = cumulativeDisplay;
        // Both maxima are reset so a new cumulative run does not inherit an old peak.
        _currMax=Float.MIN_VALUE;
        _cumulativeMax=Float.MIN_VALUE;
        if (!cumulativeDisplay) {
            //This will make glyph to have to reacquire first position, but
            //that is ok.
            _cumulativeData = null;
        } else {
            initCumulativeData();
        }
    }

	private void initCumulativeData() {
        //Initialize
        GridSet gridSet = (GridSet) _map;
        gridSet.getData();  //This is needed to acquire data for grids
        if (gridSet.getData() != null) {
            // The array is only created when a grid is available. Otherwise it stays null and
            // getData tries again on the next call.
            _cumulativeData = new float[gridSet.getData().length];
            Arrays.fill( _cumulativeData, 0f );
        }
	}

    /**
     * Get the elevation at a given point in world coordinates.
     * @param wPt The world coords.
     * @return The elevation at the point.
     */
    //Override to return elevation of our cumulative data
    public double getElevation(WorldPt wPt) {
    	
    	if( !_cumulativeDisplay ) {
    		return super.getElevation(wPt);
    	}
        // In cumulative mode the value comes from the running sums, not from the current grid.
        GridContainerManager data = (GridContainerManager)_map;
        // Put the world point into the coordinate system of the grid.
        // This is the same "transform" routine performed on the forecast array points.
        wPt = transformPoint(wPt);
        
        GridInfo gi = data.getGridInfo();
        WorldRect extent = data.getExtent();
        double elev = hec2.rts.plugins.java.impl.grid.model.GridSet.getValueAtPt(gi, _cumulativeData, extent, wPt);
        
        return elev;
    }
    
    
    /**
     * Snap a world rectangle to the grid cell nodes contained by the rectangle.
     * @param rect
     */
    public WorldRect snapRectToGrid(WorldRect rect) {

        if (rect == null) {
            return rect;
        }
        GridContainerManager model = (GridContainerManager) _map;
        WorldRect retval = new WorldRect();
        retval.init(rect);
        return retval;  //TODO:This function needs implementation..
    }

	/**
	 * Based on the values selected when in the Time Window wizard, update the GridBase with the information.
	 */
	@Override
	public void timeWindowChanged(TimeWindowContainer twContainer) {
      if (twContainer != null) {
    	  //Branch for relative and absolute time windows
		HecTime startTime, endTime;  

		GridSet gridBase = (GridSet) _map;
    	TimeWindow2 twData = twContainer.getDataTimeWindow();    	
    	startTime = new HecTime();
    	endTime = new HecTime();

    	//Handle relative time window case
    	if (twData.getTimeWindowType() == TimeWindowType.RELATIVE) {
			HecTime relStart = new HecTime();
			relStart.setCurrent(); //Current date/time for local computer
			HecTime.convertTimeZone(relStart, TimeZone.getDefault(), Project
					.getCurrentProject().getTimeZone()); //Convert for project time zone for actual time

			if (twData.getRelativeLookAheadType() == TimeIncrementType.DAYS) {
				relStart.addDays(twData.getRelativeLookAheadAmount());
			} else {
				relStart.addHours(twData.getRelativeLookAheadAmount());
			}
			HecTime relEnd = (HecTime) relStart.clone();

			// The clone carries the look-ahead shift, so the time is reset to now before the
			// lookback is applied.
			relEnd.setCurrent(); //Current date/time for local computer
			HecTime.convertTimeZone(relEnd, TimeZone.getDefault(), Project
					.getCurrentProject().getTimeZone()); //Convert for project time zone for actual time

			if (twData.getRelativeLookbackType() == TimeIncrementType.DAYS) {
				relEnd.subtractDays(twData.getRelativeLookbackAmount()); 
			} else {
				relEnd.subtractHours(twData.getRelativeLookbackAmount());
			}
		    startTime = relEnd;
		    endTime = relStart;
		    
		    gridBase.setDefaultRelTimeWindow(startTime, endTime);
    		
    	} else  { //Handle absolute time window case
    	   	//Handle starttime/endtime
        	startTime = twData.getStartDateTime();
			endTime = twData.getEndDateTime();
			
			gridBase.setDefaultAbsTimeWindow(startTime, endTime);
    	}
		
		try {
			//Reload the GriddedData - overridded to also set the mapInfo as well
			gridBase.setMapInfo(true);
			gridBase.load();				 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
      }
	}

}
