package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.heclib.util.HecTime;

import hec2.rts.plugins.standalone.impl.mfp.model.DayTemperatures;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTemperatureType;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import rma.swing.table.RmaCellRenderer;

/**
 * TemperaturePanel$ManualTemperatureRenderer colors manual entries by their
 * entry type and marks the 24:00 rows with a border.
 *
 */
class TemperaturePanel$ManualTemperatureRenderer extends RmaCellRenderer {
    private DayBoundaryBorder _border = null;
    final TemperaturePanel _panel;

    TemperaturePanel$ManualTemperatureRenderer(TemperaturePanel panel) {
        super();
        _panel = panel;

        _border = new DayBoundaryBorder(_panel);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        // Only manual entry colors cells by entry type. Every other type, rows past the end of the
        // day's entry type array and interpolated rows keep the default color.
        c.setForeground(TemperaturePanel.getDefaultTempColor(_panel));
        if (_panel.getType().equals(ForecastTemperatureType.MANUAL_ENTRY)) {
            String dayLabel = TemperaturePanel.getDayNameLabel(_panel, column);
            DayTemperatures dayContainer = TemperaturePanel.getManualTempMap(_panel).get(
                    dayLabel);

            if ((dayContainer != null) &&
                    (dayContainer.getEntryType().length > row)) {
                String entryType = dayContainer.getEntryType()[row];

                if (TemperatureContainer.EntryType.HIGH_TEMP.getName().equals(entryType)) {
                    c.setForeground(TemperaturePanel.getHighTempColor(_panel));
                } else if (TemperatureContainer.EntryType.LOW_TEMP.getName().equals(entryType)) {
                    c.setForeground(TemperaturePanel.getLowTempColor(_panel));
                } else if (TemperatureContainer.EntryType.USER_EDIT.getName().equals(entryType)) {
                    c.setForeground(TemperaturePanel.getUserEditColor(_panel));
                }
            }
        }

        // Date/time cells whose text contains 24:00 get the day boundary border.
        if (column == 0) // date time column
        {
            JLabel lbl = (JLabel) c;
            lbl.setHorizontalAlignment(SwingConstants.CENTER);
            if (lbl.getText().indexOf("24:00") > -1) // add right border
            {
                lbl.setBorder(_border);
            }
        } else {
            JLabel lbl = (JLabel) c;
            // if not focused, check for hours
            if (!(hasFocus)) {
                // check for hours
                if (_panel._dataTable.getValueAt(row, 0) != null) {
                    // Only ClassCastException is caught here. It is printed and the cell is drawn
                    // without the border.
                    try {
                        String dateStr = _panel._dataTable.getValueAt(row, 0).toString();

                        // strip the date part in front of the time
                        if ((dateStr.length() - (dateStr.lastIndexOf(","))) > 2) {
                            // Keeps the text after the last comma and its following space, e.g.
                            // "D, 24:00" becomes "24:00".
                            dateStr =
                                    dateStr.substring(dateStr.lastIndexOf(",") +
                                            2);
                        }

                        HecTime time = new HecTime();
                        time.setTime(dateStr);

                        // put right border
                        if (time.toString().indexOf("24:00") > -1) {
                            // Data cells in 24:00 rows get the same border as column 0, so the
                            // boundary runs across the whole row.
                            lbl.setBorder(_border);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            } // end if not in focus
            lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return c;
    }

}
