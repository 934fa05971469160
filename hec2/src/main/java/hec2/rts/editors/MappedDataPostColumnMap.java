/*
 * Turns every MappedDataPostTableModel.COL constant into a case number by ordinal, from START as 1
 * up to SOURCE_RECORD as 12, mirroring the operations map.
 */
package hec2.rts.editors;

/*
 * Switch indices for the MappedDataPostTableModel.COL constants.
 */
class MappedDataPostColumnMap {
	/**
	 * There is one slot per constant now present; slots that no assignment reaches stay 0, a value
	 * that no listed constant uses.
	 */
	static final int[] COLUMN_INDEX = new int[MappedDataPostTableModel.COL.values().length];

	static {
		// Wrapping each store in its own try means a constant absent at run time raises
		// NoSuchFieldError for that line only, leaving its slot 0 while the rest still load.
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.START.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.END.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.FORECAST_RUN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.MODEL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.ALTERNATIVE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.DESTINATION_LOCATION.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.DESTINATION_PARAMETER.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.DESTINATION_RECORD.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.DESTINATION_TYPE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.SOURCE_TYPE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.SOURCE_NAME.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataPostTableModel.COL.SOURCE_RECORD.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
	}
}
