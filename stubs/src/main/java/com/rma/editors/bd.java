// Stand-in for the host framework's editor dialog base that tracks whether it was modified.
package com.rma.editors;

import java.awt.Dialog;
import java.awt.Frame;

import rma.swing.RmaJDialog;

/**
 * A dialog that holds a modified flag; while modified events are ignored, setModified(true) is
 * dropped (see RmaJDialog).
 */
public class bd extends RmaJDialog
{
	public bd()
	{
		super();
	}

	public bd(Dialog owner)
	{
		super(owner);
	}

	public bd(Frame owner)
	{
		super(owner);
	}
}
