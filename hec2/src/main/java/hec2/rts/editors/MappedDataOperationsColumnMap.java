/*
 * Translates each MappedDataOperationsTableModel.COL constant into a fixed case number, from START
 * as 1 through SOURCE_RECORD as 12, held in an array indexed by ordinal.
 */
package hec2.rts.editors;

/*
 * Switch indices for the MappedDataOperationsTableModel.COL constants.
 */
class MappedDataOperationsColumnMap {
	/**
	 * The array is sized to the current number of constants. A constant with no assignment below
	 * keeps the default 0, so a COLUMN_INDEX[c.ordinal()] lookup that gives 0 stands for no listed
	 * constant.
	 */
	static final int[] COLUMN_INDEX = new int[MappedDataOperationsTableModel.COL.values().length];

	static {
		// Each assignment has its own catch, so a constant missing at run time leaves only its
		// slot at 0 instead of failing class initialisation and skipping the rest.
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.START.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.END.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.FORECAST_RUN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.MODEL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.ALTERNATIVE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.DESTINATION_LOCATION.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.DESTINATION_PARAMETER.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.DESTINATION_RECORD.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.DESTINATION_TYPE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.SOURCE_TYPE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.SOURCE_NAME.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[MappedDataOperationsTableModel.COL.SOURCE_RECORD.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
	}
}
