package hec2.rts.model;

import hec.heclib.util.HecTime;
import hec.lang.a.Scriptable;
import hec.model.RunTimeWindow;

import org.jdom.Element;

/**
 * Control of the run time window for a forecast run.
 * Extends RunTimeWindow to add an extract start time.
 */
@Scriptable
public class ForecastRunTimeWindow extends RunTimeWindow {

    /**
     * Start of the data extract. The extract ends at the run start time; see getExtractEndTime.
     */
    private HecTime _extractStartTime;



    /**
     * Constructor
     */
    public ForecastRunTimeWindow() {
        super();
    }

    /**
     * Copy constructor
     */
    public ForecastRunTimeWindow(ForecastRunTimeWindow timeWindow) {
        super(timeWindow);
        if (timeWindow != null) {
            _extractStartTime = new HecTime(timeWindow._extractStartTime);

        }
    }

    /**
     * Keeps the given object, not a copy, so later changes to it show here.
     */
    public void setExtractStartTime(HecTime time) {
        _extractStartTime = time;
    }

    /**
     * Always replaces the field with a new HecTime set from the text.
     */
    public void setExtractStartTime(String time) {
        _extractStartTime = new HecTime();
        _extractStartTime.set(time);
    }


    /**
     * Get the _extractStartTime
     */
    public HecTime getExtractStartTime() {
        return _extractStartTime;
    }

    /**
     * Get the date portion of the extract start time (without the time)
     */
    public String getExtractStartDateString() {
        if (_extractStartTime == null) {
            // Empty when unset, so saveData then writes an empty Extract element.
            return "";
        }
        return HecTime.juldat(_extractStartTime.julian(), 4);
    }

    /**
     * Get the time portion of the extract time (hours and minutes)
     */
    public String getExtractStartHrMinString() {
        if (_extractStartTime == null) {
            return "";
        }
        return _extractStartTime.hourMinutes();
    }

    /**
     * Get the date and time of the extract time
     */
    public String getExtractStartTimeString() {
        if (_extractStartTime == null) {
            return "";
        }
        return getExtractStartDateString() + " " + getExtractStartHrMinString();
    }

    /**
     * Save the data to the given XML element
     * in the manner associated with loadData(Element)
     */
    public void saveData(Element e) {

        // Extract holds the extract start, Start the lookback time, Forecast the run start time
        // and End the end time. loadData reads the same names.
        Element windowElement = new Element("ForecastTimeWindow");
        e.addContent(windowElement);

        Element extract = new Element("Extract");
        extract.setText(getExtractStartTimeString());
        windowElement.addContent(extract);

        Element start = new Element("Start");
        start.setText(getLookbackTimeString());
        windowElement.addContent(start);

        Element forecast = new Element("Forecast");
        forecast.setText(getStartTimeString());
        windowElement.addContent(forecast);

        Element end = new Element("End");
        end.setText(getEndTimeString());
        windowElement.addContent(end);
    }


    /**
     * Load the data from
     * the given XML element (or its child) in the manner
     * associated with saveData(Element)
     */
    public boolean loadData(Element element) {

        // Accepts either the ForecastTimeWindow element itself or a parent holding it as a child.
        Element windowElement = element;
        if (!"ForecastTimeWindow".equals(element.getName())) {
            windowElement = element.getChild("ForecastTimeWindow");
        }

        if (windowElement == null) {
            return false; // there is no TimeWindow here in the XMl Data
        }
        // All four children must be present once the window element is found.
        setExtractStartTime(windowElement.getChild("Extract").getText());
        setLookbackTime(windowElement.getChild("Start").getText());
        setStartTime(windowElement.getChild("Forecast").getText());
        setEndTime(windowElement.getChild("End").getText());

        return true;
    }

    /**
     *
     * returns the same as getStartTime which is the ending of extract time
     */
    public HecTime getExtractEndTime() {
        // The extract window ends where the forecast starts, so these four methods delegate to the
        // start time getters.
        return super.getStartTime();
    }

    /**
     *
     * returns the same as getExtractEndTime as getStartTime which is the ending of extract time
     */
    public String getExtractEndDateString() {
        return super.getStartDateString();
    }

    /**
     *
     * returns the same as getExtractEndTime as getStartTime which is the ending of extract time
     */
    public String getExtractEndHrMinString() {
        return super.getStartHrMinString();
    }

    /**
     *
     * returns the same as getExtractEndTime as getStartTime which is the ending of extract time
     */
    public String getExtractEndTimeString() {
        return super.getStartTimeString();
    }

    /**
     * Returns a copy of this object
     */
    @Override
	public ForecastRunTimeWindow clone() {
        ForecastRunTimeWindow copy = (ForecastRunTimeWindow) super.clone();
        // Gives the copy its own HecTime, so changing one window's extract time leaves the other
        // alone.
        copy._extractStartTime = new HecTime(_extractStartTime);
        return copy;
    }


}
