package hec2.rts.model;

import hec.heclib.util.HecTime;


import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Instances of this class represent a time window.
 *
 */
public class TimeWindow2
{

  /**
   * The type of time window. Either relative or specific.
   */
  private TimeWindowType windowType =
      TimeWindowType.RELATIVE;

  /**
   * The number of time increments to look back 
   */
  private int relativeLookbackAmount = 3;

  /**
   * The time increment (hours/days) that the lookback amount pertains.
   */
  private TimeIncrementType relativeLookbackType =
      TimeIncrementType.DAYS;

  /**
   * The number of time increments to look ahead. 
   */
  private int relativeLookAheadAmount = 0;

  /**
   * The time increment (hours/days) that the lookahead amount uses
   */
  private TimeIncrementType relativeLookAheadType =
      TimeIncrementType.DAYS;

  /**
   * A end of the time window, based on specific Date/Times.
   */
  private HecTime endDateTime = new HecTime();

  /**
   * A start of the time window, based on specific Date/Times. 
   */
  private HecTime startDateTime = new HecTime();

  /**
   * Construct a new instance with default values.
   */
  public TimeWindow2()
  {
  }

  /**
   * Initialize a time window from another one.
   * Does a deep copy.
   * @param other The window to copy.
   */
  public TimeWindow2(TimeWindow2 other)
  {

    // this() leaves the defaults: RELATIVE, 3 DAYS back, 0 DAYS ahead, and this instance's own
    // start and end HecTime objects.
    this();

    // if the specified value is null
    // then just use our defaults (same as copy ctor).
    if (other == null)
    {
      // A null source leaves all of the defaults from this() in place.
      return;
    }

    // copy the value over
    this.windowType = other.windowType;

    // set the relative attributes
    this.relativeLookbackAmount = other.relativeLookbackAmount;
    this.relativeLookbackType = other.relativeLookbackType;
    this.relativeLookAheadType = other.relativeLookAheadType;
    this.relativeLookAheadAmount = other.relativeLookAheadAmount;

    // set the specific time attributes
    this.endDateTime.set(other.endDateTime);
    // set() copies the values into this instance's own HecTime objects, so the copy never shares
    // time objects with other.
    this.startDateTime.set(other.startDateTime);
  }

  /**
   * Set the time window type to  the specified time window type.
   * @param windowType The time window type.
   */
  public void setTimeWindowType(TimeWindowType windowType)
  {
    // The type must not be null, because toString, paramString and store switch on it.
    this.windowType = windowType;
  }

  /**
   * Return the window type for this time window.
   * @return window type
   */
  public TimeWindowType getTimeWindowType()
  {
    return (windowType);
  }

  /**
   * Set the number of time increments to look back.
   * @param amt Number of time increments to look back
   * for relative Forecast runs. Ignored if the TimeWindowType
   * is not Relative.
   */
  public void setRelativeLookbackAmount(int amt)
  {
    this.relativeLookbackAmount = amt;
  }

  /**
   * Return the amount of time that we will look back
   * to find data for the Forecast that uses this time window.
   *
   * @return relativeLookBackValue
   */
  public int getRelativeLookbackAmount()
  {
    return (relativeLookbackAmount);
  }

  /**
   * The type of time increment to apply
   * to the number of time increments that we lookback.
   * This setting is only used if the TimeWindow  is defined
   * as Relative.
   *
   * @param timeType Type of time increment to use with the
   *                 number of time increments to lookback value.
   *                 See also setRelativeLookbackAmount.
   */
  public void setRelativeLookbackType(TimeIncrementType timeType)
  {
    this.relativeLookbackType = timeType;
  }

  /**
   * Return the time increment that we will we use
   * to find look back for data to include in the appended
   * forecast only applies if the window type is relative.
   *
   * @return hours or days, lookbackType
   */
  public TimeIncrementType getRelativeLookbackType()
  {
    return (relativeLookbackType);
  }

  /**
   * Set the number of time increments to look ahead.
   * @param amt Number of time increments to look ahead
   * for relative Forecast runs. Ignored if the TimeWindowType
   * is not Relative.
   */
  public void setRelativeLookAheadAmount(int amt)
  {
    this.relativeLookAheadAmount = amt;
  }

  /**
   * Return the amount of time that we will Look Ahead
   * to find data for the Forecast that uses this time window.
   *
   * @return relativeLookAheadValue
   */
  public int getRelativeLookAheadAmount()
  {
    return (relativeLookAheadAmount);
  }

  /**
   * The type of time increment to apply
   * to the number of time increments that we LookAhead.
   * This setting is only used if the TimeWindow  is defined
   * as Relative.
   *
   * @param timeType Type of time increment to use with the
   *                 number of time increments to LookAhead value.
   *                 See also setRelativeLookAheadAmount.
   */
  public void setRelativeLookAheadType(TimeIncrementType timeType)
  {
    this.relativeLookAheadType = timeType;
  }

  /**
   * Return the time increment that we will we use
   * to find look ahead for data to include in the appended
   * forecast only applies if the window type is relative.
   *
   * @return hours or days, lookAheadType
   */
  public TimeIncrementType getRelativeLookAheadType()
  {
    return (relativeLookAheadType);
  }

  /**
   * Set the type and timeframe parts of this time window
   * from a formatted String. Sets the timewindow based on the string.
   * @see #toString() for the String format of this class.
   * @param formatted The formatted String that describes the TimeWindow
   */
  public void parse(String formatted)
  {

    if (formatted == null)
    {
      return;
    }

    // The expected format is "TYPE:start-end", as written by paramString, for example "RELATIVE:3
    // DAYS-0 DAYS". If the ':' or the '-' is missing, the method returns and nothing is changed.
    int indx = formatted.indexOf(":");

    if (indx == -1)
    {
      return;
    }

    String typeStr = formatted.substring(0, indx);

    // The first '-' splits start from end, so neither the type nor the start part may contain a
    // '-'.
    int seperator = formatted.indexOf("-");

    if (seperator == -1)
    {
      return;
    }

    // valueOf is case-sensitive and throws IllegalArgumentException for an unknown type name.
    // Nothing here catches it.
    TimeWindowType type = TimeWindowType.valueOf(typeStr);

    if (type == TimeWindowType.RELATIVE)
    {
      this.windowType = type;
      // parse the relative attributes
      String lookbackStr = formatted.substring(indx + 1, seperator);
      // For "RELATIVE:3 DAYS-0 DAYS" the lookback part is "3 DAYS" and the lookahead part is "0
      // DAYS".
      String lookAheadStr = formatted.substring(seperator + 1);

      int indexOfSpace = lookbackStr.indexOf(" ");

      // A part with no space leaves its amount and unit unchanged. The 0 passed to parseInt is the
      // fallback amount.
      if (indexOfSpace != -1)
      {
        this.relativeLookbackAmount = RMAIO.parseInt(
            lookbackStr.substring(0, indexOfSpace), 0);

        String valTypeStr = lookbackStr.substring(indexOfSpace + 1);
        try
        {
          // The unit must be the enum name, which paramString writes. An unknown unit falls back
          // to HOURS here, while load falls back to DAYS.
          this.relativeLookbackType = TimeIncrementType.valueOf(valTypeStr);

        }
        catch (IllegalArgumentException ex)
        {
          this.relativeLookbackType = TimeIncrementType.HOURS;
        }

      }

      indexOfSpace = lookAheadStr.indexOf(" ");

      if (indexOfSpace != -1)
      {
        this.relativeLookAheadAmount = RMAIO.parseInt(
            lookAheadStr.substring(0, indexOfSpace), 0);

        String valTypeStr = lookAheadStr.substring(indexOfSpace + 1);
        try
        {
          this.relativeLookAheadType = TimeIncrementType.valueOf(valTypeStr);

        }
        catch (IllegalArgumentException ex)
        {
          this.relativeLookAheadType = TimeIncrementType.HOURS;
        }

      }




    }
    // Tokenize the specific time information.
    // Format is start-end
    else if (type == TimeWindowType.SPECIFIC)
    {
      this.windowType = type;
      String startString = formatted.substring(indx + 1, seperator);
      String endString = formatted.substring(seperator + 1);

      // chew up the commas in the date time strings
      // in the start and end strings.
      startString = RMAIO.removeChar(startString, ',');
      endString = RMAIO.removeChar(endString, ',');

      // This replaces the start and end objects, whereas the copy constructor and load set the
      // existing ones. A reference obtained earlier from getStartDateTime or getEndDateTime no
      // longer tracks this window.
      startDateTime = new HecTime(startString);
      endDateTime = new HecTime(endString);

    }
  }

  /**
   * Return a string describing this time window.
   * suitable for display to the user.
   */
  @Override
  public String toString()
  {
    String retVal = "";

    switch (getTimeWindowType())
    {
    case SPECIFIC:

      retVal =
          TimeWindowType.SPECIFIC.toString()
              + ":"
              + startDateTime.dateAndTime(104) + "-"
              + endDateTime.dateAndTime(104);

      break;

    case RELATIVE:
      // Units are written with toString(), which may differ from name(). Use paramString() for
      // text that parse() has to read back.
      retVal =
          TimeWindowType.RELATIVE.toString()
              + ":" + getRelativeLookbackAmount() + " "
              + getRelativeLookbackType() + "-"
              + getRelativeLookAheadAmount() + " "
              + getRelativeLookAheadType();

      break;

    default:
      break;

    }

    // The result is empty for any type other than SPECIFIC or RELATIVE.
    return (retVal);
  }

  /**
   * Return a parseable text string for this time window.
   * The format is the same as the toString() output, except that the
   * enumeration names of the time units are used.
   * @return the formatted text representation of the timeframe for this object
   */
  public String paramString()
  {
    String retVal = "";

    switch (getTimeWindowType())
    {
    case SPECIFIC:

      retVal =
          TimeWindowType.SPECIFIC.toString()
              + ":"
              + startDateTime.dateAndTime(104) + "-"
              + endDateTime.dateAndTime(104);

      break;

    case RELATIVE:
      retVal =
          TimeWindowType.RELATIVE.toString()
              + ":" + getRelativeLookbackAmount() + " "
              + getRelativeLookbackType().name() + "-"
              + getRelativeLookAheadAmount() + " "
              + getRelativeLookAheadType().name();
      break;

    default:
      break;

    }

    return ( retVal );
  }
  
  /**
   * Store this time window instance to the specified
   * preferences node.
   *
   * @param target Where to store the values for this time window.
   */
  public void store(
    Preferences target)
  {

    // Nothing to do.
    if (target == null)
    {
      return;
    }

    try
    {
      // Clearing first drops keys left by the other window type, such as start and end after
      // switching to RELATIVE. A failed clear is ignored and the new values are still written.
      target.clear();
    }
    catch (BackingStoreException ex)
    {
      // continue
    }

    // capture the time window type
    TimeWindowType type = getTimeWindowType();

    // Store the type so we can read it back.

    target.put("type", type.name());

    // Keys written are type, plus lookbackamt, lookbacktype, lookaheadamt and lookaheadtype for
    // RELATIVE, or start and end for SPECIFIC. load reads the same keys.
    switch (type)
    {

    case RELATIVE:

      target.put(
          "lookbackamt", String.valueOf(relativeLookbackAmount));

      target.put(
          "lookbacktype", relativeLookbackType.name());

      target.put(
          "lookaheadamt", String.valueOf(relativeLookAheadAmount));

      target.put(
          "lookaheadtype", relativeLookAheadType.name());


      break;

    case SPECIFIC:

      target.put("start", startDateTime.dateAndTime(104));

      target.put("end", endDateTime.dateAndTime(104));

      break;

    default:

      break;

    }

  } // public void store(Preferences target)

  /**
   * Load the time window from the specified preferences node.
   *
   * @param source The preferences node to load values from.
   * @return Whether or not we loaded something.
   */
  public boolean load(
    Preferences source)
  {

    // Returns false only for a null node. Any other node counts as loaded, even an empty one,
    // which yields the defaults below.
    if (source == null)
    {
      return (false);
    }

    // Get the type
    String typeString =
      source.get("type", TimeWindowType.RELATIVE.name());

    TimeWindowType type = TimeWindowType.RELATIVE;

    try
    {
      // An unrecognized stored type falls back to RELATIVE instead of failing.
      TimeWindowType cand = TimeWindowType.valueOf(typeString);

      type = cand;
    }
    catch (Exception exc)
    {
      type = TimeWindowType.RELATIVE;
    }

    // Only the fields of the loaded type are replaced; the other type's fields keep their current
    // values.
    this.windowType = type;

    switch (type)
    {

    case RELATIVE:

        // Missing keys give 3 DAYS back and 0 DAYS ahead, the same as a new instance. Unknown unit
        // names fall back to DAYS.
        relativeLookbackAmount =
      RMAIO.parseInt(source.get("lookbackamt", "3"));

      String lookbackType = source.get("lookbacktype", TimeIncrementType.DAYS.name());

      try
        {
          relativeLookbackType = TimeIncrementType.valueOf(lookbackType);
        }
        catch (Exception e)
        {
              relativeLookbackType = TimeIncrementType.DAYS;
            }

        relativeLookAheadAmount =
      RMAIO.parseInt(source.get("lookaheadamt", "0"));

      String lookaheadType = source.get("lookaheadtype", TimeIncrementType.DAYS.name());

      try
      {
          relativeLookAheadType = TimeIncrementType.valueOf(lookaheadType);
        }
        catch (Exception e)
        {
              relativeLookAheadType = TimeIncrementType.DAYS;
            }


      break;

    case SPECIFIC:

      String startStr =
        source.get("start", "");

      startDateTime.set(startStr);

      String endStr =
        source.get("end", "");

      endDateTime.set(endStr);

      break;

    default:

      break;

    } // switch

    return ( true );
  } // public boolean load(Preferences source)

  /**
   * Returns the time window specification as
   * HecTime values.
   * @param startTime Start of our time window
   * @param endTime End of our time window
   * By default the window ends now and starts five days earlier.
   * For a specific window, both the start and end must be defined,
   * otherwise the default window is kept.
   */

 public void getTimeWindow(HecTime startTime, HecTime endTime)
  {
    // By default the end is now and the start is five days earlier. This stays the result when
    // either relative amount is invalid or a specific window is incomplete. Both arguments are
    // outputs and must not be null.
    endTime.setCurrent();
    startTime.set(endTime);
    startTime.subtractDays(5);//set up a default retrieval so the current value is returned
    TimeWindowType timeWindowType = getTimeWindowType();

    if (timeWindowType == TimeWindowType.RELATIVE)
    {
      {
        int relLookaheadAmount = getRelativeLookAheadAmount();

        int relLookbackAmount = getRelativeLookbackAmount();

        // Both amounts must pass RMAConst.isValidValue; otherwise the five-day default is kept.
        if (RMAConst.isValidValue(relLookaheadAmount)
            && RMAConst.isValidValue(relLookbackAmount))
        {
          // get the lookback and lookahead values.
          startTime.setCurrent();
          TimeIncrementType lookbackType = getRelativeLookbackType();
          TimeIncrementType lookAheadType =
              getRelativeLookAheadType();

          // compute the lookback and lookahead times.

          long lookAheadMillis =
              relLookaheadAmount * lookAheadType.getMilliseconds();

          // Millis are divided by 1000 before use, so any part of a second is dropped. For
          // example, if DAYS is 86,400,000 ms, 3 DAYS back puts the start 259,200 seconds before
          // now.
          long lookBackMillis =
              relLookbackAmount * lookbackType.getMilliseconds();

          // compute the start and end times
          // that we will use generate the forecast.
          // These times are absolute so they give us lookahead into the future.
          endTime.addSeconds((int) (lookAheadMillis / 1000));

          startTime.subtractSeconds((int) (lookBackMillis / 1000));
        }
      }
    }
    else if (timeWindowType == TimeWindowType.SPECIFIC)
    {
      // this type is always specific times
      // so we don't have to apply any time lookaheads/lookbacks to it
      {
        HecTime tmpEndTime = getEndDateTime();

        HecTime tmpStartTime = getStartDateTime();

        // first, find out if we have a complete and valid time window
        if (tmpEndTime != null && tmpEndTime.isDefined()
            && tmpStartTime != null)
        {
          // The stored times are used only when both are defined. If either one is undefined, the
          // default window is kept even though the other is set.
          if (tmpStartTime.isDefined())//start is specified, use it, otherwise keep the default
          {
            startTime.set(tmpStartTime);
            endTime.set(tmpEndTime);
          }
        }
      }
    } // on our time window type.

  } // public void getTimeWindow(...)

  /**
   * Return the start Date/Time for this window.
   *
   * @return startDateTime
   */
  public HecTime getStartDateTime()
  {
    // Returns the internal object itself, so changes made through it change this window.
    return (this.startDateTime);
  }

  /**
   * Return the endDateTime for this window.
   *
   * @return endDateTime
   */
  public HecTime getEndDateTime()
  {
    return (this.endDateTime);
  }

  /**
   * Sets the start datetime
   * @param startTime The start of the timewindow.
   */
  public void setStartDateTime(HecTime startTime)
  {
    // A null argument marks the stored start undefined instead of replacing the object. A non-null
    // value is copied in, so the caller's HecTime is not kept.
    if (startTime == null)
    {
      this.startDateTime.setUndefined();
    }
    else
    {
      this.startDateTime.set(startTime);
    }
  }

  /**
   * Sets the end datetime
   * @param endTime The end of the timewindow
   */
  public void setEndDateTime(HecTime endTime)
  {
    // Same as setStartDateTime: a null argument marks the end undefined, and a non-null value is
    // copied in.
    if (endTime == null)
    {
      this.endDateTime.setUndefined();
    }
    else
    {
      this.endDateTime.set(endTime);
    }
  }

  /**
   * Only these two window kinds exist.
   */
  public enum TimeWindowType {

    RELATIVE, SPECIFIC
  }
}
