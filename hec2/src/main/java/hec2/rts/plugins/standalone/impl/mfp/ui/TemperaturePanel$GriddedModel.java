package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.swing.table.RmaTableModel;

/**
 * TemperaturePanel$GriddedModel implements a table model for the Temperature panel.
 * This model contains a column of time and a column used to display
 * transformation ratios.
 */
class TemperaturePanel$GriddedModel extends RmaTableModel {
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    final TemperaturePanel _panel;

    public boolean isCellEditable(int row, int col) {
        return false;
    }


    /**
     * Initialize the table model
     */
    TemperaturePanel$GriddedModel(TemperaturePanel panel) {
        super();
        _panel = panel;
    }


    /**
     * Get column count
     *
     * @return the column count
     */
    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {

        String colName = "";
        if (column == 0) {
            //date, time, and time zone are all displayed as the column name
            if (!_panel._parent.isRadioSpecific()) {
                //no date column is displayed for dynamic (TODAY, ...)
                // periods
                colName = " \n Time" +
                        "\n" + displayTimeZone.getDisplayName();
            } else {
                colName = " \n Date \n Time" +
                        "\n" + displayTimeZone.getDisplayName();
            }
        } else if (column == 1) {
            colName = " Transformation \n Ratio ";
        }

        return colName;
    }

    /**
     * Get row count
     *
     * @return the row count
     */
    public int getRowCount() {
        // One header row plus one row per temperature time, so 24 times give 25 rows. A null times
        // array gives only the header row.
        HecTime[] data = _panel._parent.getTemperatureTimesArray();

        // A stored nonzero row count from the panel takes precedence over the times array.
        if ((TemperaturePanel.getNumTimeRows(_panel) != null) && (TemperaturePanel.getNumTimeRows(_panel) != 0)) {
            return TemperaturePanel.getNumTimeRows(_panel);
        } else {
            if (null == data) {
                return 1;
            }
            return data.length + 1;
        }
    }

    public Object getValueAt(int row, int col) {
        Object val = "";

        // Row 0 is the grid pathname row. Time rows start at 1.
        if (row == 0) {
            //row label
            if (col == 0) {
                val = "Grid Pathname:";
            } else {
                //return grid pathname
                DSSIdentifier dssId = _panel._mfpAlt.getFcstTempGridDSSIdentifier();
                if (dssId != null) {
                    val = dssId.getDSSPath();
                }
            }
        } else {
            // Segments are keyed by their starting row. A row belongs to the segment with the
            // greatest start at or below it. Rows before the first segment stay blank.
            Integer segmentIndex = TemperaturePanel.getSegments(_panel).floorKey(row);
            if (null == segmentIndex) {
                return val;
            }
            TemperatureModelRecord seg = TemperaturePanel.getSegments(_panel).get(segmentIndex);

            if (col == 0) // first column time/date
            {
                // A segment's first row shows its label. Later rows show the time at offset row -
                // segmentIndex, e.g. row 7 in a segment starting at 5 is offset 2.
                if (row == segmentIndex) {
                    val = TemperatureModelRecord.getLabel(seg);
                } else {
                    val = TemperatureModelRecord.getLabel(seg, row - segmentIndex);
                }
            } else if (col == 1) {
                if (row == segmentIndex) {
                    // Segment label rows carry no ratio.
                    val = null;
                } else {
                    if (_panel._mfpAlt != null &&
                            _panel._mfpAlt.getSnowMeltOptions() != null &&
                            _panel._mfpAlt.getSnowMeltOptions().useMinMaxTemperature()) {
                        // The ratio is looked up from the column 0 label. A negative result leaves
                        // the cell blank.
                        double v = TemperaturePanel.getMinMaxRatio(_panel, getValueAt(row, 0));
                        if (v >= 0) {
                            val = v;
                        }
                    }

                }

            }
        }
        return val;
    }


}
