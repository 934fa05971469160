/*
 * Read-only table model for point time-series temperatures: column 0 holds time labels, column 1 a
 * transformation ratio, and each later column one zone from the panel's start row. Row 0 is a
 * header row of labels and DSS paths, and every other row is mapped through the panel's segment
 * map to a segment and an offset inside it. The row count is derived from the parent's time array
 * once and kept on the panel.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.data.Parameter;
import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;

import hec2.rts.plugins.standalone.impl.mfp.model.TemperaturePattern;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneTemperature;

import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.swing.table.RmaTableModel;

class TemperaturePanel$PointTsModel extends RmaTableModel {
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    final TemperaturePanel _panel;

    public boolean isCellEditable(int row, int col) {
        return false;
    }


    TemperaturePanel$PointTsModel(TemperaturePanel panel) {
        super();
        _panel = panel;
    }

    /**
     * column count is time, ratio, and one for each time series zone
     *
     * @return column count
     */
    public int getColumnCount() {
        // Two fixed columns plus one per zone; three zones give 5 columns, and with no start row
        // there are only 2.
        int cols = 2; // time and ratio

        if (TemperaturePanel.getStartRow(_panel) != null) {
            cols += TemperaturePanel.getStartRow(_panel).getNumberOfZones();
        }
        return cols;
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
        } else if ((TemperaturePanel.getStartRow(_panel) != null) &&
                (column >= 2) &&
                TemperaturePanel.getStartRow(_panel).getZoneNames().length > (column - 2)) {
            //column names are zone name and units of the display
            //unit system

            int system = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

            // Zone columns are offset by two, so column 4 shows zoneNames[2], followed on a new
            // line by the temperature unit of the current display unit system in parentheses.
            colName = TemperaturePanel.getStartRow(_panel).getZoneNames()[column -
                    2] + "\n(" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP,
                    system) + ")";
        }

        return colName;
    }

    /**
     * Get row count
     *
     * @return the row count
     */
    public int getRowCount() {
        HecTime[] data = _panel._parent.getTemperatureTimesArray();

        // With no time array, only the header row exists.
        if (data == null) {
            return 1;
        } else {
            // The count is the time array length plus the header row, so 24 times give 25 rows; it
            // is stored on the panel and not recomputed here while the stored value is non-null.
            if (null == TemperaturePanel.getNumTimeRows(_panel)) {
                TemperaturePanel.setNumTimeRows(_panel, data.length + 1);
            }
            return TemperaturePanel.getNumTimeRows(_panel);
        }
    }

    public Object getValueAt(int row, int col) {
        Object val = "";
        // Row 0 carries labels: "TS ID:" in column 0, each zone's DSS path in its own column, and
        // column 1 stays empty.
        if (row == 0) {
            //row label
            if (col == 0) {
                val = "TS ID:";
            } else if (((col > 1) && (TemperaturePanel.getStartRow(_panel) != null)) &&
                    (TemperaturePanel.getStartRow(_panel).getZoneNames().length > (col - 2))) {
                //return the zone's pathname
                ZoneTemperature z = _panel._mfpAlt.getZoneTemp(TemperaturePanel.getStartRow(_panel).getZoneNames()[col -
                        2]);
                if ((z != null) && (z.getDSSIdentifier() != null)) {
                    val = z.getDSSIdentifier().getDSSPath();
                }
            }
        } else {
            // floorKey picks the segment starting at or before this row; with segments at 1 and
            // 10, row 12 maps to segment 10 at offset 2.
            Integer segmentIndex = TemperaturePanel.getSegments(_panel).floorKey(row);

            if (segmentIndex == null) {
                // No segment covers this row, so the cell is null rather than empty text.
                return null;
            }
            TemperatureModelRecord seg = TemperaturePanel.getSegments(_panel).get(segmentIndex);

            if (col == 0) // first column time/date
            {
                // The segment's first row shows its own label; later rows show the label at their
                // offset.
                if (row == segmentIndex) {
                    val = TemperatureModelRecord.getLabel(seg);
                } else {
                    val = TemperatureModelRecord.getLabel(seg, row - segmentIndex);
                }
            } else if (col == 1) {
                if (row == segmentIndex) {
                    // The segment's label row has no ratio.
                    val = null;
                } else {
                    //get the pattern weight
                    HecTime currentTime = TemperatureModelRecord.getTime(seg, row -
                            segmentIndex);
                    // The ratio defaults to the pattern weight at this time step for the parent's
                    // interval, read as instantaneous data.
                    TemperaturePattern p = _panel.getPattern(currentTime);
                    if (p != null) {
                        val = p.getPatternWeight(currentTime, 0,
                                _panel._parent.getTimeIntervalMinutes(),
                                DssDataType.INST_VAL);
                    }
                    if (_panel._mfpAlt != null &&
                            _panel._mfpAlt.getSnowMeltOptions() != null &&
                            _panel._mfpAlt.getSnowMeltOptions().useMinMaxTemperature()) {
                        // With min/max temperature in use, the ratio derived from this row's time
                        // label replaces the pattern weight, but only when it is non-negative.
                        double v = TemperaturePanel.getMinMaxRatio(_panel, getValueAt(row, 0));
                        if (v >= 0) {
                            val = v;
                        }
                    }

                }

            } else {
                //find the temperature for this time step from this zone
                String zoneName = TemperaturePanel.getStartRow(_panel).getZoneNames()[col - 2];
                // Zone columns read the zone's point temperature at this step; a missing zone
                // leaves the cell empty.
                ZoneTemperature z = _panel._mfpAlt.getZoneTemp(zoneName);

                if (z != null) {
                    val = z.getPointTemperature(TemperatureModelRecord.getTime(seg, row -
                            segmentIndex), 0,
                            _panel._parent.getTimeIntervalMinutes(),
                            TemperaturePanel.getIntervalMode(_panel));

                    if (val instanceof Double) {
                        // A value exactly equal to this constant is shown blank; any other Double
                        // is shifted by the increment field, so 10.0 with an increment of 2.0
                        // becomes 12.0.
                        if (((Double) val) ==
                                -3.4028234663852886E38) {
                            val = "";
                        } else {
                            val = (Double) val +
                                    _panel._valueFactorIncrementField.getValue();
                        }
                    }
                }
            }
        }

        return val;
    }


}
