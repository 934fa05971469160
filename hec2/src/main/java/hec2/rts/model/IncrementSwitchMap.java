package hec2.rts.model;

/**
 * Maps TimeIncrementType ordinals to switch case numbers.
 */
class IncrementSwitchMap {
    /**
     * Indexed by ordinal: HOURS maps to 1, DAYS to 2, and any other slot stays 0. A constant
     * missing at run time is skipped.
     */
    static final int[] incrementOrdinalMap = new int[TimeIncrementType.values().length];

    static {
        try {
            incrementOrdinalMap[TimeIncrementType.HOURS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // do nothing
        }
        try {
            incrementOrdinalMap[TimeIncrementType.DAYS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // do nothing
        }
    }
}
