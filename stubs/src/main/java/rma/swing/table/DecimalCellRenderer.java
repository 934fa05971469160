// Stand-in for the host framework's number cell renderer with a fixed precision.
package rma.swing.table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Right-aligned numbers with the given decimals; other values as text. */
public class DecimalCellRenderer extends DefaultTableCellRenderer
{
    private int _precision;
    private boolean _showCommas;
    private int _unitsSystem;

    public DecimalCellRenderer(int precision)
    {
        super();
        _precision = precision;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public void setPrecision(int precision)
    {
        _precision = precision;
    }

    public void setShowCommas(boolean show)
    {
        _showCommas = show;
    }

    public void setDisplayUnitsSystem(int unitsSystem)
    {
        _unitsSystem = unitsSystem;
    }

    public int getDisplayUnitsSystem()
    {
        return _unitsSystem;
    }

    @Override
    protected void setValue(Object value)
    {
        if (value instanceof Number)
        {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d))
            {
                setText("");
                return;
            }
            StringBuilder p = new StringBuilder(_showCommas ? "#,##0" : "0");
            if (_precision > 0)
            {
                p.append('.');
                for (int i = 0; i < _precision; i++)
                {
                    p.append('0');
                }
            }
            setText(new DecimalFormat(p.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(d));
        }
        else
        {
            super.setValue(value);
        }
    }
}
