/*
 * Records one grid cell by its x and y index, together with the area of that cell lying within a
 * subbasin. Every member is protected, so only this package and subclasses can create or change
 * these records, and the area stays 0.0 until it is set.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class GridCellData {

    //------------------------- PROPERTIES -----------------------------------------
    private int _xIndex;
    private int _yIndex;

    //------------------------- INSTANCE DATA --------------------------------------
    private double _areaInSubbasin = 0.0;
    //--------------------------- CONSTRUCTOR --------------------------------------

    protected GridCellData() {
    }

    //--------------------------- ACCESSORS ----------------------------------------

    protected int getXCoordIndex() {
        return _xIndex;
    }

    protected void setXCoordIndex(int x) {
        _xIndex = x;
    }

    protected int getYCoordIndex() {
        return _yIndex;
    }

    protected void setYCoordIndex(int y) {
        _yIndex = y;
    }

    protected double getAreaInSubbasin() {
        return _areaInSubbasin;
    }

    protected void setAreaInSubbasin(double area) {
        _areaInSubbasin = area;
    }
}
