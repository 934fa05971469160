/*
 * Gives the forecast chooser a custom table tooltip: over a row holding a ManagerProxy it shows
 * that proxy's name, creator and creation time as HTML, otherwise the superclass tooltip.
 */
package hec2.rts.ui;

import com.rma.client.ObjectChooser;
import com.rma.model.ManagerProxy;

import java.awt.Point;
import java.awt.Window;
import java.util.Date;
import java.util.List;

class ForecastChooser extends ObjectChooser
{
	final ForecastTab forecastTab;

	ForecastChooser(ForecastTab tab, Window window, boolean modal, List items, int mode, boolean option)
	{
		super(window, modal, items, mode, option);
		forecastTab = tab;
	}

	@Override
	@SuppressWarnings({ "synthetic-access", "deprecation" })
	protected String getTableToolTipText(Point p)
	{
		int row = _idTable.rowAtPoint(p);
		// rowAtPoint and columnAtPoint return -1 outside every row or column, so no row object is
		// looked up then.
		if (row == -1)
		{
			return super.getTableToolTipText(p);
		}

		int col = _idTable.columnAtPoint(p);
		if (col == -1)
		{
			return super.getTableToolTipText(p);
		}

		Object obj = _idTableModel.getObjectAt(row);
		if (obj instanceof ManagerProxy)
		{
			ManagerProxy proxy = (ManagerProxy) obj;

			StringBuilder buff = new StringBuilder();
			buff.append("<html><b>Name:</b> ");
			buff.append(proxy.getName());

			buff.append("<br><b>Created By:</b> ");
			buff.append(proxy.getCreatedBy());

			buff.append("<br><b>Created On:</b> ");
			// The created date is read as epoch milliseconds.
			buff.append(new Date(proxy.getCreatedDate()));

			buff.append("</html>");

			return buff.toString();
		}

		return super.getTableToolTipText(p);
	}
}
