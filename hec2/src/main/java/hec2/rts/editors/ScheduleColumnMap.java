/*
 * Maps SelMappedDataOpTableModel.COL constants by ordinal to case numbers, DESTINATION to 1 and
 * SOURCE to 2; other or missing constants leave 0.
 */
package hec2.rts.editors;

/*
 * Switch indices for the SelMappedDataOpTableModel.COL constants.
 */
class ScheduleColumnMap
{
	static final int[] COLUMN_INDEX = new int[SelMappedDataOpTableModel.COL.values().length];

	static {
		try {
			COLUMN_INDEX[SelMappedDataOpTableModel.COL.DESTINATION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[SelMappedDataOpTableModel.COL.SOURCE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
