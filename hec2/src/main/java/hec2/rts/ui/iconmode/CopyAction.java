/*
 * A popup menu action labelled Copy that, when fired, stores its node name in the owning
 * ProjectIconMode's copiedNodeName field for later use.
 */
package hec2.rts.ui.iconmode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction
{
	private final String mNodeName;
	final ProjectIconMode iconMode;

	public CopyAction(ProjectIconMode iconMode, String nodeName)
	{
		super();
		this.iconMode = iconMode;
		putValue(AbstractAction.NAME, "Copy");
		mNodeName = nodeName;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		iconMode.copiedNodeName = mNodeName;

	}

}
