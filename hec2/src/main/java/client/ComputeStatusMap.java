/*
 * Builds, once at class load, a table from each ComputeStatus ordinal to a fixed index from 1 to
 * 4. Catching NoSuchFieldError leaves a slot at 0 if that constant is absent at run time.
 */
package client;

/**
 * Maps ComputeStatus ordinals to switch case indexes.
 */
class ComputeStatusMap
{
  static final int[] ordinalMap;

  static 
  {
    ordinalMap = new int[ComputeStatus.values().length];
    try { ordinalMap[ComputeStatus.ComputeFailed.ordinal()] = 1; }
    catch (NoSuchFieldError e) { }
    try { ordinalMap[ComputeStatus.ComputeSkipped.ordinal()] = 2; }
    catch (NoSuchFieldError e) { }
    try { ordinalMap[ComputeStatus.ComputeCanceled.ordinal()] = 3; }
    catch (NoSuchFieldError e) { }
    try { ordinalMap[ComputeStatus.ComputeSuccessFul.ordinal()] = 4; }
    catch (NoSuchFieldError e) { }
  }
}
