package hec2.rts.model;


/**
 * This class is just a container for the 
 * TimeWindowType switch map.  The switch map
 * requires an actual physical array that we switch
 * on, and the array should be initialized when we initialize
 * the class.
 *
 */
class TimeWindowTypeSwitchMap
{

  /**
   * The switch map array for the time window enum.
   */
  static final int[] windowTypeMap = new int[TimeWindow2.TimeWindowType.values().length];

  /**
   * RELATIVE maps to 1 and SPECIFIC to 2, with 0 meaning unmapped. Separate try blocks keep one
   * missing constant from leaving the other slot empty.
   */
  static
    {
      try
      {
        windowTypeMap[TimeWindow2.TimeWindowType.RELATIVE.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
      try
      {
        windowTypeMap[TimeWindow2.TimeWindowType.SPECIFIC.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex)
      {
        // constant not present at runtime
      }
    }
}
