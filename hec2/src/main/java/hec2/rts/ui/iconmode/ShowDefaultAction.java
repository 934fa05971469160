/*
 * Menu action that clears a node's chosen photo icon so that it shows its default icon again,
 * marks the node dirty, refreshes the glyph's plot actions and repaints the map.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDefaultAction extends AbstractAction
{
	private IconNode _node;
	private IconGlyph _glyph;

	public ShowDefaultAction(IconNode node, IconGlyph glyph)
	{
		super("Show Default");
		_node = node;
		_glyph = glyph;
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		String nodeName = _node.getName();
		
		_node.setPhotoIconName(null);
		_node.setDirty(true, true);

		_glyph.updatePlotIconsActions(false);
		_glyph.getMapPanel().paintMap();
	}

}
