/*
 * Shows only the selected rows of a MappedDataOperationsTableModel as a two-column table, mapping
 * each view row to its row in the wrapped model and turning every change in that model into a full
 * data refresh.
 */
package hec2.rts.editors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class SelMappedDataOpTableModel extends AbstractTableModel implements TableModelListener {

    private MappedDataOperationsTableModel _mappedDataModel = null;

    public SelMappedDataOpTableModel(MappedDataOperationsTableModel mappedDataModel) {
        _mappedDataModel = mappedDataModel;
        // Registering as listener routes each event of the wrapped model into tableChanged below.
        _mappedDataModel.addTableModelListener(this);
    }

    @Override
    public String getColumnName(int columnIndex) {
        if(columnIndex < 0)
            return null;
        COL[] values = COL.values();
        if(columnIndex >= values.length)
            return null;
        return values[columnIndex].getColumnName();
    }

    @Override
    public int getColumnCount() {
        return COL.values().length;
    }

    @Override
    public int getRowCount() {
        return _mappedDataModel.getNumSelected();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Translates the view row into the wrapped model's row; a negative result leaves the cell
        // null.
        int origRow = _mappedDataModel.getSelectedIndex(row);
        if(origRow > -1) {
            // The column index goes straight into COL order, so an index outside 0..1 throws here
            // instead of returning null.
            switch(COL.values()[column]) {
                case DESTINATION:
                    return _mappedDataModel.getDestination(origRow);
                case SOURCE:
                    return _mappedDataModel.getSource(origRow);
            }
        }
        return null;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // A full refresh makes the table re-read getRowCount, since the number of selected rows
        // may have changed.
        fireTableDataChanged();
    }

    /**
     * Declaration order sets column order: DESTINATION is column 0 and SOURCE is column 1.
     */
    enum COL {

        DESTINATION("Destination"),
        SOURCE("Source");

        private final String _name;

        private COL(String name) {
            _name = name;
        }

        public String getColumnName() {
            return _name;
        }

        /**
         * Returns the constant's position in values(), e.g. SOURCE gives 1; each constant is
         * found, so -1 is not returned.
         */
        public int getColumnNumber() {
            COL[] columns = COL.values();
            for(int i=0; i<columns.length; i++) {
                if(columns[i].equals(this)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
