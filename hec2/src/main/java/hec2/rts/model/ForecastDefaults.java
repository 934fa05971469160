/*
 * Holds the default forecast time offsets and turns a reference time into lookback, extract and
 * end times. Each offset is an amount plus an HOURS or DAYS unit. load and save read and write
 * these values as "Name:amount UNIT" lines ending with an EndForecastDefaults line. The make
 * methods then apply the values to HecTime objects, optionally snapping the result to the start or
 * end of the day.
 */
package hec2.rts.model;

import hec.heclib.util.HecTime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class ForecastDefaults {


	/**
	 * Each amount starts at 3 days, so a new instance with nothing loaded still gives 3-day
	 * lookback, extract and end offsets.
	 */
	private int extractTimeAmount = 3;
    private TimeIncrementType extractTimeIncrement = TimeIncrementType.DAYS;

    private int endTimeAmount = 3; //days
    private TimeIncrementType endTimeIncrement = TimeIncrementType.DAYS;
    
    private int simulationTimeAmount = 3; //days
    private TimeIncrementType simulationTimeIncrement = TimeIncrementType.DAYS;

    /**
     * Defaults to false, so times stay unsnapped unless loading or the setter turns it on.
     */
    private boolean defaultTimesToStartEnd;

	public int getExtractTimeAmount() {
		return extractTimeAmount;
	}
	
	public TimeIncrementType getExtractTimeIncrement() {
		return extractTimeIncrement;
	}
	
	public int getEndTimeAmount() {
		return endTimeAmount;
	}

	public TimeIncrementType getEndTimeIncrement() {
		return endTimeIncrement;
	}
	
	public int getSimulationTimeAmount() {
		return simulationTimeAmount;
	}

	public TimeIncrementType getSimulationTimeIncrement() {
		return simulationTimeIncrement;
	}

	public void setExtractTimeAmount(int extractAmount) {
		this.extractTimeAmount = extractAmount;
	}
	
	public void setExtractTimeIncrement(TimeIncrementType increment) {
		this.extractTimeIncrement = increment;
	}
	public void setEndTimeAmount(int endTimeAmount) {
		this.endTimeAmount = endTimeAmount;
	}

	public void setEndTimeIncrement(TimeIncrementType increment) {
		this.endTimeIncrement = increment;
	}

	public void setSimulationTimeAmount(int simAmount) {
		this.simulationTimeAmount = simAmount;
	}
	
	public void setSimulationTimeIncrement(TimeIncrementType increment) {
		this.simulationTimeIncrement = increment;
	}
	
    public void load(BufferedReader br) throws IOException {
        if (br == null) {
            return;
        }

        String line;
        // Reads until the end of the stream or an EndForecastDefaults line, so the reader is left
        // just past this block. Unrecognised names are skipped.
        while (((line = br.readLine()) != null)) {
        	String name = RMAIO.getType(line, ":");
        	String params = RMAIO.getParam(line, ":");
            if ("EndForecastDefaults".equalsIgnoreCase(line)) {
                break;
            }
            // EndPeriod is matched with case, while the other names ignore case. Each value is
            // split at the first space into an integer amount and an enum name. A unit that is not
            // HOURS or DAYS makes valueOf throw.
            if ("EndPeriod".equals(name)) {
                endTimeAmount = RMAIO.parseInt(RMAIO.getType(params, " "));
                endTimeIncrement = TimeIncrementType.valueOf(RMAIO.getParam(params, " "));
            } else if ("LookbackPeriod".equalsIgnoreCase(name)) {
                simulationTimeAmount = RMAIO.parseInt(RMAIO.getType(params, " "));
                simulationTimeIncrement = TimeIncrementType.valueOf(RMAIO.getParam(params, " "));
            } else if ("ExtractPeriod".equalsIgnoreCase(name)) {
            	extractTimeAmount = RMAIO.parseInt(RMAIO.getType(params, " "));
                extractTimeIncrement = TimeIncrementType.valueOf(RMAIO.getParam(params, " "));
            } else if("DefaultTimesToStartEnd".equalsIgnoreCase(name)){
            	// A missing or unparseable value reads as false.
            	defaultTimesToStartEnd =  RMAIO.parseBoolean(params, false);
            }
            
        }
    }

    /**
     * Writes the same names and the same "amount UNIT" format that load parses. Units are written
     * with name() rather than toString(), so the localised label never reaches the file and
     * valueOf can read it back. Write errors are printed and not thrown.
     */
    public void save(BufferedWriter bw) {
        if (bw == null) {
            return;
        }

        try {
            bw.write("ForecastDefaults");
            bw.newLine();
            bw.write("LookbackPeriod:");
            bw.write(String.valueOf(simulationTimeAmount));
            bw.write(" ");
            bw.write(simulationTimeIncrement.name());
            bw.newLine();
            bw.write("ExtractPeriod:");
            bw.write(String.valueOf(extractTimeAmount));
            bw.write(" ");
            bw.write(extractTimeIncrement.name());
            bw.newLine();
            bw.write("EndPeriod:");
            bw.write(String.valueOf(endTimeAmount));
            bw.write(" ");
            bw.write(endTimeIncrement.name());
            bw.newLine();

            bw.write("DefaultTimesToStartEnd:");
            bw.write(String.valueOf(defaultTimesToStartEnd));
            bw.newLine();
            bw.write("EndForecastDefaults");
            bw.newLine();
        } catch (IOException e) {
            System.out.println("save:Error writing ForecastDefaults " + e);
        }
    }
    public boolean shouldDefaultTimesToStartEndofDay() {
        return defaultTimesToStartEnd;
    }

    public void setDefaultTimesToStartEndofDay(boolean defaultTimesToStartEnd) {
        this.defaultTimesToStartEnd = defaultTimesToStartEnd;

    }
    /**
     * Shifts the passed time object itself and returns that same reference, so callers that need
     * the original time must pass a copy. Null gives null.
     */
    public HecTime makeLookbackTime(HecTime fetchTime) {
    	
        if (fetchTime == null) {
            return null;
        }

        // DAYS falls through into the empty default. For example, 3 DAYS from 1330 moves back
        // three days and leaves the time of day at 1330.
        switch (simulationTimeIncrement) {
			case HOURS:
				fetchTime.subtractHours(simulationTimeAmount);
				break;
			case DAYS:
				fetchTime.subtractDays(simulationTimeAmount);
			default:
				break;
        }
        // With snapping on, the 1330 result becomes 0000 of that earlier day.
        if (shouldDefaultTimesToStartEndofDay()) {
        	fetchTime.setTime("0000");
        }
        
        return fetchTime; 
    }

	/**
	 * Works like makeLookbackTime but uses the extract offset. It moves the passed time back and
	 * optionally snaps it to 0000.
	 */
	public HecTime makeExtractTime(HecTime extractTime) {
		if (extractTime == null) {
			return null;
		}
        switch (extractTimeIncrement) {
			case HOURS:
				extractTime.subtractHours(extractTimeAmount);
				break;
			case DAYS:
				extractTime.subtractDays(extractTimeAmount);
			default:
				break;
		}
		if (shouldDefaultTimesToStartEndofDay()) {
			extractTime.setTime("0000");
		}
		return extractTime;
	}
    
	/**
	 * Moves forward rather than back. With snapping on, the time is set to 2400, the end of the
	 * day the offset lands on, so 2 DAYS from 0900 gives 2400 two days later.
	 */
	public HecTime makeEndTime(HecTime endTime) {

		if (endTime == null) {
			return null;
		}
		
		// add the time amount
        switch (endTimeIncrement) {
			case HOURS:
				endTime.addHours(endTimeAmount);
				break;
			case DAYS:
				endTime.addDays(endTimeAmount);
			default:
				break;
		}
        if (shouldDefaultTimesToStartEndofDay()) {
        	endTime.setTime("2400");
        }

		return endTime;

	}

}
