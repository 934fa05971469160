// Stand-in for the host framework's table model with row deletion.
package rma.swing.table;

import javax.swing.table.TableModel;

public interface RmaTableModelInterface extends TableModel
{
    void deleteRow(int row);
}
