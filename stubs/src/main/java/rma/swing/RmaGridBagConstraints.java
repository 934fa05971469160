// Stand-in for the host framework's grid-bag constraints with a full constructor.
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The full constructor copies the insets it is given and uses zero insets for null.
 */
public class RmaGridBagConstraints extends GridBagConstraints
{
    public RmaGridBagConstraints()
    {
        super();
    }

    public RmaGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
            double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
    {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
                insets == null ? new Insets(0, 0, 0, 0) : (Insets) insets.clone(), ipadx, ipady);
    }
}
