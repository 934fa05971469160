// Stand-in for the host framework's number spinner model.
package rma.swing;

import javax.swing.SpinnerNumberModel;

public class RmaSpinnerNumberModel extends SpinnerNumberModel
{
    public RmaSpinnerNumberModel()
    {
        super();
    }

    public RmaSpinnerNumberModel(int value, int minimum, int maximum, int stepSize)
    {
        super(value, minimum, maximum, stepSize);
    }

    public RmaSpinnerNumberModel(double value, double minimum, double maximum, double stepSize)
    {
        super(value, minimum, maximum, stepSize);
    }

    public RmaSpinnerNumberModel(Number value, Comparable<?> minimum, Comparable<?> maximum, Number stepSize)
    {
        super(value, minimum, maximum, stepSize);
    }

    /** Tells the listeners that the value changed. */
    @Override
    public void fireStateChanged()
    {
        super.fireStateChanged();
    }
}
