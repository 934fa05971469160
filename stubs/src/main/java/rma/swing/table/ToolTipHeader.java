// Stand-in for the host framework's table header with a tool tip per column.
package rma.swing.table;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ToolTipHeader extends JTableHeader
{
    private String[] _toolTips = new String[0];

    public ToolTipHeader()
    {
        super();
    }

    public ToolTipHeader(TableColumnModel model)
    {
        super(model);
    }

    public void setToolTipStrings(String[] toolTips)
    {
        _toolTips = toolTips == null ? new String[0] : toolTips.clone();
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        int col = columnAtPoint(e.getPoint());
        int modelCol = col < 0 ? -1 : getColumnModel().getColumn(col).getModelIndex();
        if (modelCol >= 0 && modelCol < _toolTips.length && _toolTips[modelCol] != null)
        {
            return _toolTips[modelCol];
        }
        return super.getToolTipText(e);
    }
}
