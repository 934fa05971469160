// Stand-in for the host framework's tree node that reacts to clicks.
package com.rma.ui;

public interface ClickableNode
{
	void singleClicked();

	void doubleClicked();
}
