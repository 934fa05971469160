/*
 * Supplies BasicNodeEditor with a CwmsTableModel, so the inherited editor shows CWMS time-series
 * mappings with all other behaviour unchanged.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.CwmsTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

public class OracleNodeEditor extends BasicNodeEditor
{
	@Override
	protected TimeSeriesTableModel createTableModel()
	{
		return new CwmsTableModel();
	}
}
