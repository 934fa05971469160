// Stand-in for the host framework's action that adds an image file as a background map.
package hec.map.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import hec.appInterface.AppDaddy;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.map.appInterface.MapApplicationFrame;

/** Picks an image and shows it as a background layer over the current view of the map. */
public class ImportImageAction extends AbstractAction {
    public ImportImageAction() {
        super("Import Image...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!(AppDaddy.getFrame() instanceof MapApplicationFrame)) {
            return;
        }
        MapPanel panel = ((MapApplicationFrame) AppDaddy.getFrame()).getMapPanel();
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("Images", "png", "gif", "jpg", "jpeg"));
        if (panel == null || fc.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = fc.getSelectedFile();
        MapObject map = new MapObject(new MapIdentifier(f.getPath()));
        map.setExtent(panel.getCurrentExtents());
        final Image image = new ImageIcon(f.getPath()).getImage();
        MapGlyph glyph = new MapGlyph(panel, map) {
            @Override
            public void draw(Graphics g, MapScale scale) {
                WorldRect r = getExtents();
                if (r != null) {
                    java.awt.Rectangle rect = scale.wr2lr(r).toRectangle();
                    g.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
                }
            }
        };
        List<MapGlyph> background = new ArrayList<MapGlyph>(panel.backGroundGlyphList());
        background.add(glyph);
        panel.setBackgroundGlyphList(background);
        panel.paintMap();
    }
}
