/*
 * Keeps the BasicNodeEditor panel but swaps in a plain TimeSeriesTableModel through the
 * createTableModel hook.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

/**
 * Node editor that uses a plain TimeSeriesTableModel.
 */
public class DssNodeEditor extends BasicNodeEditor
{
    @Override
    protected TimeSeriesTableModel createTableModel()
    {
      return new TimeSeriesTableModel();  
    }
        
}
