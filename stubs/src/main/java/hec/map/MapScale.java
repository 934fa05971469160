// Stand-in for the host framework's map scale: converts between world coordinates and panel pixels,
// drawing geographic coordinates in the web (Mercator) system when the maps are set to it.
package hec.map;

/** Maps a world rectangle onto a panel area of the given pixel size, keeping the aspect ratio. */
public class MapScale {
    private final WorldRect _world;
    private final int _width;
    private final int _height;
    private final double _pixelsPerUnit;
    private final double _originX;
    private final double _originY;

    private final boolean _mercator = isMercator();

    public MapScale(WorldRect world, int width, int height) {
        _world = new WorldRect(world.w, y(world.s), world.e, y(world.n));
        _width = Math.max(1, width);
        _height = Math.max(1, height);
        double ww = Math.max(_world.width(), 1e-9);
        double wh = Math.max(_world.height(), 1e-9);
        _pixelsPerUnit = Math.min(_width / ww, _height / wh);
        // centre the world rectangle in the panel
        _originX = (_world.w + _world.e) / 2 - _width / 2.0 / _pixelsPerUnit;
        _originY = (_world.s + _world.n) / 2 + _height / 2.0 / _pixelsPerUnit;
    }

    /** The world rectangle the whole panel shows. */
    public WorldRect getWorldRect() {
        return new WorldRect(_originX, lat(_originY - _height / _pixelsPerUnit),
                _originX + _width / _pixelsPerUnit, lat(_originY));
    }

    public double getPixelsPerUnit() {
        return _pixelsPerUnit;
    }

    public LocalPt wp2lp(WorldPt p) {
        return wp2lp(p.e, p.n);
    }

    public LocalPt wp2lp(double x, double y) {
        return new LocalPt((int) Math.round((x - _originX) * _pixelsPerUnit),
                (int) Math.round((_originY - y(y)) * _pixelsPerUnit));
    }

    public WorldPt lp2wp(LocalPt p) {
        return lp2wp(p.x, p.y);
    }

    public WorldPt lp2wp(int x, int y) {
        return new WorldPt(_originX + x / _pixelsPerUnit, lat(_originY - y / _pixelsPerUnit));
    }

    public LocalRect wr2lr(WorldRect r) {
        LocalPt a = wp2lp(r.w, r.n);
        LocalPt b = wp2lp(r.e, r.s);
        return new LocalRect(a.x, a.y, b.x, b.y);
    }

    public WorldRect lr2wr(LocalRect r) {
        WorldPt a = lp2wp(r.l, r.b);
        WorldPt b = lp2wp(r.r, r.t);
        return new WorldRect(a.e, a.n, b.e, b.n);
    }

    /** Whether the maps show the web system and the project's coordinates are geographic. */
    private static boolean isMercator() {
        com.rma.map.l display = com.rma.map.l.getDefault();
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return display.getCoordinateReferenceSystem() != null && p != null && p.getCoordinateReferenceSystem() != null
                && String.valueOf(display.getCoordinateReferenceSystem().toWKT()).contains("Mercator")
                && String.valueOf(p.getCoordinateReferenceSystem().toWKT()).trim().startsWith("GEOGCS");
    }

    /** The drawn northing of a latitude (Mercator, in degrees) when the web system is shown. */
    private double y(double lat) {
        return _mercator && Math.abs(lat) < 85 ? Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))) : lat;
    }

    private double lat(double y) {
        return _mercator && Math.abs(y) < 180 ? Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2) : y;
    }
}
