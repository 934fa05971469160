package hec2.rts.editors.modellinking.dataexchange.table;

/**
 * A table of mapped data whose rows name the file (or store) their source record is read from,
 * so a record editor can open that file.
 */
public interface IMappedDataTableModel
{
	String getSourceName(int row);
}
