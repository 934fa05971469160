// Stand-in for the host framework's number field: parses and formats a decimal value.
package rma.swing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hec.data.ParamDouble;

/**
 * A text field for a double. An empty or unreadable field has no value: getValue() then gives
 * 0 and getValueUndefined() gives Double.NEGATIVE_INFINITY.
 */
public class RmaJDecimalField extends RmaJTextField
{
    public static final double UNDEFINED = Double.NEGATIVE_INFINITY;

    private int _precision = -1;
    /** Parameter and unit system of the value last given as a ParamDouble. */
    private int _parameterId = -1;
    private int _unitSystem;

    public RmaJDecimalField()
    {
        super();
        setHorizontalAlignment(RIGHT);
    }

    public RmaJDecimalField(double value)
    {
        this();
        setValue(value);
    }

    @Override
    protected boolean acceptInsert(String current, int offset, String inserted)
    {
        for (char c : inserted.toCharArray())
        {
            if (!Character.isDigit(c) && "+-.eE,".indexOf(c) < 0)
            {
                return false;
            }
        }
        return true;
    }

    public void setPrecision(int precision)
    {
        _precision = precision;
        String t = super.getText();
        if (t != null && !t.trim().isEmpty())
        {
            double v = getValueUndefined();
            if (v != UNDEFINED)
            {
                setValue(v);
            }
        }
    }

    public int getPrecision()
    {
        return _precision;
    }

    /** The value, or Double.NEGATIVE_INFINITY when the field holds none. */
    public double getValueUndefined()
    {
        String t = super.getText();
        if (t == null || t.trim().isEmpty())
        {
            return UNDEFINED;
        }
        try
        {
            return Double.parseDouble(t.trim().replace(",", ""));
        }
        catch (NumberFormatException e)
        {
            return UNDEFINED;
        }
    }

    /** The value, or 0 when the field holds none. */
    public double getValue()
    {
        double v = getValueUndefined();
        return v == UNDEFINED ? 0.0 : v;
    }

    /** Shows the value with the field's precision; an undefined or NaN value empties the field. */
    public void setValue(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            setText("");
        }
        else
        {
            setText(format(value, _precision));
        }
    }

    public void setValue(int value)
    {
        setValue((double) value);
    }

    public void setValue(ParamDouble value)
    {
        if (value != null)
        {
            _parameterId = value.getParameterId();
            _unitSystem = value.getUnitSystem();
        }
        setValue(value == null ? UNDEFINED : value.getValue());
    }

    public int getParameterId()
    {
        return _parameterId;
    }

    public int getUnitSystem()
    {
        return _unitSystem;
    }

    static String format(double value, int precision)
    {
        if (precision < 0)
        {
            if (value == Math.rint(value) && Math.abs(value) < 1e15)
            {
                return Long.toString((long) value);
            }
            return Double.toString(value);
        }
        StringBuilder p = new StringBuilder("0");
        if (precision > 0)
        {
            p.append('.');
            for (int i = 0; i < precision; i++)
            {
                p.append('0');
            }
        }
        return new DecimalFormat(p.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
