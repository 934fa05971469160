// Stand-in for the host framework's thumbnail plot icon of a map location.
package hec.iconlocationset.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

import hec.iconlocationset.model.IconNode;

/** A small image standing for the plot of a location's data; it shows the location's name. */
public class PlotIconBase extends ImageIcon {
    private final IconNode _node;

    public PlotIconBase(IconNode node) {
        _node = node;
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 59, 39);
        g.setColor(Color.gray);
        g.drawRect(0, 0, 59, 39);
        g.setColor(Color.black);
        g.drawString(String.valueOf(node.getName()), 3, 24);
        g.dispose();
        setImage(img);
    }

    public IconNode getNode() {
        return _node;
    }
}
