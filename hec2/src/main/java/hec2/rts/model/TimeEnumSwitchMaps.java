package hec2.rts.model;

/**
 * This class has switch map enumerations for the 
 * time related enumerations related to switch statements.
 * The switch map enumerations require actual arrays to switch
 * on, and the time related maps are placed in this class, to keep
 * them separate from the enumeration that they support.
 *
 */
class TimeEnumSwitchMaps
{

  /**
   * The switch map enumeration
   * for the TimeIncrementType enumeration.
   */
  static final int[] timeIncrementTypeMap = new int[TimeIncrementType.values().length];

  /**
   * Each constant's ordinal maps to a fixed case number starting at 1, so a slot left at 0 means
   * unmapped. Each entry has its own try, so a constant missing at runtime leaves only its own
   * slot at 0.
   */
  static
    {
      try
      {
        timeIncrementTypeMap[TimeIncrementType.HOURS.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        timeIncrementTypeMap[TimeIncrementType.DAYS.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
    }

  /**
   * Same scheme for RecurranceType: Minutely through Monthly map to 1 through 5, whatever order
   * the constants are declared in.
   */
  static final int[] recurranceTypeMap = new int[RecurranceType.values().length];

  static
    {
      try
      {
        recurranceTypeMap[RecurranceType.Minutely.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        recurranceTypeMap[RecurranceType.Hourly.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        recurranceTypeMap[RecurranceType.Daily.ordinal()] = 3;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        recurranceTypeMap[RecurranceType.Weekly.ordinal()] = 4;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        recurranceTypeMap[RecurranceType.Monthly.ordinal()] = 5;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }

    }



}
