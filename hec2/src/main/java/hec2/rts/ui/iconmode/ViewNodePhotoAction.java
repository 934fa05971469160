/*
 * Menu action that makes the named photo the node's icon, marks the node dirty and asks the node
 * to show that photo. It then refreshes the glyph's plot actions and repaints the map so the new
 * icon appears.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewNodePhotoAction extends AbstractAction
{
	private IconNode _node;
	private IconGlyph _glyph;
	private String _photoName;

	public ViewNodePhotoAction(String photoName, IconNode node, IconGlyph glyph)
	{
		super("View " + photoName);
		_photoName = photoName;
		_node = node;
		_glyph = glyph;
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		_node.setPhotoIconName(_photoName);
		_node.setDirty(true, true);
		_node.showPhoto(_photoName, false);

		_glyph.updatePlotIconsActions(false);
		_glyph.getMapPanel().paintMap();
	}

}
