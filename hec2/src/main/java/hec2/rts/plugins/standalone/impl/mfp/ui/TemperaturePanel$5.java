/*
 * Table with a groupable header. Its tooltip appears only over column 1, and only while
 * _radioManual is not selected, explaining that 0 marks the day's minimum temperature and 1 its
 * maximum. clearCells does nothing.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import rma.swing.RmaJTable;
import rma.swing.table.GroupableTableHeader;

class TemperaturePanel$5 extends RmaJTable {
    final TemperaturePanel _panel;

    TemperaturePanel$5(TemperaturePanel panel, Component component, Object[] columnNames) {
        super(component, columnNames);
        _panel = panel;
    }

    /**
     * Returning a GroupableTableHeader built on the column model lets the header group columns.
     */
    protected JTableHeader createDefaultTableHeader() {
        return new GroupableTableHeader(columnModel);
    }

    public void clearCells() {
    }



    public String getToolTipText(MouseEvent e) {
        String tip = null;
        Point p = e.getPoint();
        rowAtPoint(p);
        // Only the column decides the tip; any other column, or a selected manual button, yields
        // null.
        int colIndex = columnAtPoint(p);

        try {
            if (colIndex == 1 && (!(_panel._radioManual.isSelected()))) {
                tip = "0 is the minimum temperature for the day, and 1 is the maximum temperature for the day.";
            }
        } catch (RuntimeException e1) {
            //catch null pointer
        }
        return tip;

    }

}
