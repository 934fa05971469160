/*
 * Enumerates the ways missing values can be filled, each tied to display text; getFromType maps
 * that text back to a constant, and the two array builders produce choice lists, the gridded one
 * dropping USER_DEFINED.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum MissingDataManager$MissingFillDataMethod {
    MISSING("Leave Missing"), USER_DEFINED("User Defined"), CONTINUE_LAST_VALUE("Continue Last Value"), LINEAR_INTERPOLATION("Linear Interpolation"), SET_TO_ZERO("Set to Zero");
    
    private final String _type;
    
    private MissingDataManager$MissingFillDataMethod(String msg) {
        _type = msg;
    }
    
    public String getType() {
        return _type;
    }
    
    /**
     * Matching is exact and case-sensitive on the display text; null or unrecognised input falls
     * through to MISSING rather than failing.
     */
    public static MissingDataManager$MissingFillDataMethod getFromType(String input) {
        for (MissingDataManager$MissingFillDataMethod mfdm : MissingDataManager$MissingFillDataMethod.values()) {
            if (mfdm.getType().equals(input)) {
                return mfdm;
            }
        }
        
        return MISSING;
    }
    
    /**
     * The result always has one slot per constant in declaration order; with excludeSetToZero the
     * SET_TO_ZERO slot is left null, so callers see a null entry there.
     */
    public static MissingDataManager$MissingFillDataMethod[] getObjectArray(boolean excludeSetToZero) {
        MissingDataManager$MissingFillDataMethod[] returnArray = new MissingDataManager$MissingFillDataMethod[MissingDataManager$MissingFillDataMethod.values().length];
        
        for (int i = 0; i < returnArray.length; i++) {
            if (!excludeSetToZero || SET_TO_ZERO != MissingDataManager$MissingFillDataMethod.values()[i]) {
                returnArray[i] = MissingDataManager$MissingFillDataMethod.values()[i];
            }
        }
        return returnArray;
    }

    public static MissingDataManager$MissingFillDataMethod[] getGriddedObjectArray(boolean excludeSetToZero) {
        // Size is the constant count minus USER_DEFINED, and minus SET_TO_ZERO too when excluded:
        // five constants give four, or three.
        int size = 0;
        if (excludeSetToZero) {
            size = MissingDataManager$MissingFillDataMethod.values().length - 2;
        } else {
            size = MissingDataManager$MissingFillDataMethod.values().length - 1;
        }

        MissingDataManager$MissingFillDataMethod[] returnArray = new MissingDataManager$MissingFillDataMethod[size];

        // k tracks the next free slot, so kept constants pack without gaps; with exclusion the
        // result is MISSING, CONTINUE_LAST_VALUE, LINEAR_INTERPOLATION.
        int k = 0;
        for (int i = 0; i < MissingDataManager$MissingFillDataMethod.values().length; i++) {
            if (USER_DEFINED != MissingDataManager$MissingFillDataMethod.values()[i]) {
                if (!excludeSetToZero || SET_TO_ZERO != MissingDataManager$MissingFillDataMethod.values()[i]) {
                    returnArray[k] = MissingDataManager$MissingFillDataMethod.values()[i];
                    k++;
                }
            }
        }
        return returnArray;
    }
}
