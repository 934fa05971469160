package hec2.map.graphicElements;

import hec.map.WorldPt;

import hec2.map.GraphicElement;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An element drawn as an icon at a point, such as a subbasin, source or sink.
 */
public class IconElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldPt _point;
	private boolean _drawName;
	private transient Image _icon;

	/** The element's type; the same as its element type. */
	public String getType() {
		return getElementType();
	}

	public WorldPt getPoint() {
		return _point;
	}

	public void setPoint(WorldPt point) {
		_point = point;
	}

	public void setDrawName(boolean drawName) {
		_drawName = drawName;
	}

	public void setIcon(Image icon) {
		_icon = icon;
	}

	@Override
	public Icon getTreeIcon() {
		return _icon == null ? null : new ImageIcon(_icon);
	}
}
