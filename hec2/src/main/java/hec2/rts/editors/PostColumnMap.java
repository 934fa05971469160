/*
 * Maps SelMappedDataPostTableModel.COL constants by ordinal to case numbers, DESTINATION to 1 and
 * SOURCE to 2, with every other slot staying 0.
 */
package hec2.rts.editors;

/*
 * Switch indices for the SelMappedDataPostTableModel.COL constants.
 */
class PostColumnMap
{
	static final int[] COLUMN_INDEX = new int[SelMappedDataPostTableModel.COL.values().length];

	static {
		try {
			COLUMN_INDEX[SelMappedDataPostTableModel.COL.DESTINATION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			COLUMN_INDEX[SelMappedDataPostTableModel.COL.SOURCE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
