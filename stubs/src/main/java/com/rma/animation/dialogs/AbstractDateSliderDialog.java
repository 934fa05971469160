// Stand-in for the host framework's date slider dialog base (animation windows).
package com.rma.animation.dialogs;

import com.rma.animation.event.DateProgressListener;

import java.awt.Frame;

import javax.swing.JDialog;

public abstract class AbstractDateSliderDialog extends JDialog
{
	protected AbstractDateSliderDialog(Frame parent, String title)
	{
		super(parent, title, false);
	}

	public abstract void addDateProgressListener(DateProgressListener listener);

	public abstract void removeDateProgressListener(DateProgressListener listener);
}
