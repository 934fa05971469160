// Stand-in for the host framework's raster layer: draws an elevation map's cells in grey shades.
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

/** Draws a raster map: each cell shaded between the map's minimum and maximum. */
public class ElevationGlyph extends MapGlyph {
    public ElevationGlyph(MapPanel panel, MapObjectInterface map) {
        super(panel, map);
    }

    @Override
    public void draw(Graphics g, MapScale scale) {
        if (!(getMap() instanceof ElevationMap)) {
            super.draw(g, scale);
            return;
        }
        ElevationMap em = (ElevationMap) getMap();
        WorldRect r = em.getExtent();
        if (r == null || em.getColumns() == 0) {
            super.draw(g, scale);
            return;
        }
        double min = em.getMinimumElevation();
        double span = Math.max(em.getMaximumElevation() - min, 1e-9);
        double cw = r.width() / em.getColumns();
        double ch = r.height() / em.getRows();
        for (int row = 0; row < em.getRows(); row++) {
            for (int col = 0; col < em.getColumns(); col++) {
                double x = r.w + col * cw;
                double y = r.n - row * ch;
                double v = em.getElevation(new WorldPt(x + cw / 2, y - ch / 2));
                if (Double.isNaN(v)) {
                    continue;
                }
                int shade = 255 - (int) (200 * (v - min) / span);
                g.setColor(new Color(shade, shade, 255));
                java.awt.Rectangle cell = scale.wr2lr(new WorldRect(x, y - ch, x + cw, y)).toRectangle();
                g.fillRect(cell.x, cell.y, Math.max(1, cell.width), Math.max(1, cell.height));
            }
        }
        setRepaintNeeded(false);
    }
}
