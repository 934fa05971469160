// Stand-in for the host framework's spinner.
package rma.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class RmaJSpinner extends JSpinner
{
    public RmaJSpinner()
    {
        super();
    }

    public RmaJSpinner(SpinnerModel model)
    {
        super(model);
    }
}
