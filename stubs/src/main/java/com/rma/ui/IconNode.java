// Stand-in for the host framework's tree node that shows an icon.
package com.rma.ui;

import javax.swing.Icon;

public interface IconNode
{
	Icon getIcon();
}
