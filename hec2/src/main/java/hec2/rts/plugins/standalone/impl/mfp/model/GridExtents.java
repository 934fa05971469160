/*
 * Holds an inclusive rectangle of grid cell indexes and uses it to cut a matching sub-grid out of
 * a larger GridData. The cell counts are derived from the min and max indexes. clipGridData copies
 * the source's grid info, resizes it to those counts, then copies values cell by cell.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;

/**
 * This class keeps track of the extents of a grid defined for a subbasin.
 */
public class GridExtents {

//------------------------- PROPERTIES -----------------------------------------

    private int _minX;      ///< minimum x coordinate index
    private int _minY;      ///< minimum y coordinate index
    private int _maxX;      ///< maximum x coordinate index
    private int _maxY;      ///< maximum y coordinate index

//--------------------------- CONSTRUCTOR --------------------------------------

    GridExtents( int minX, int minY, int maxX, int maxY )
    {
        _minX = minX;
        _minY = minY;
        _maxX = maxX;
        _maxY = maxY;
    }

//--------------------------- ACCESSORS ----------------------------------------

    int getMinX()
    {
        return _minX;
    }

    int getMinY()
    {
        return _minY;
    }

    int getNumberCellsX() {
        // Bounds are inclusive: minX 3 and maxX 7 give 5 cells, while a max below the min gives 0
        // rather than a negative count.
        int numX = 0;
        if (_maxX >= _minX) {
            numX = _maxX - _minX + 1;
        }
        return numX;
    }

    int getNumberCellsY() {
        int numY = 0;
        if (_maxY >= _minY) {
            numY = _maxY - _minY + 1;
        }
        return numY;
    }

    int getGridSize() {
        // A zero count on either axis makes the size 0.
        int size = getNumberCellsX() * getNumberCellsY();
        return size;
    }

    protected GridData clipGridData(GridData gridData) {
        GridInfo gridInfo = gridData.getGridInfo();
        GridInfo gridInfoCopy = GridInfo.copy(gridInfo);
        // Only the copy's cell info is reset, keeping the source cell size while taking this
        // rectangle's origin and counts.
        gridInfoCopy.setCellInfo(getMinX(), getMinY(), getNumberCellsX(), getNumberCellsY(), gridInfo.getCellSize());
        int numberX = gridInfoCopy.getNumberOfCellsX();
        int numberY = gridInfoCopy.getNumberOfCellsY();
        int numberCells = numberX * numberY;
        float[] data = new float[numberCells];
        GridData gridDataCopy = new GridData(data, gridInfoCopy);
        int minX = gridInfoCopy.getLowerLeftCellX();
        int minY = gridInfoCopy.getLowerLeftCellY();
        // Both grids are read and written with the same absolute cell indexes, starting at the
        // copy's lower-left cell. With empty extents the array has length 0 and neither loop runs.
        for (int i = 0; i < numberX; i++) {
            int x = minX + i;
            for (int j = 0; j < numberY; j++) {
                int y = minY + j;
                double value = gridData.getValueAt(x, y);
                gridDataCopy.setValueAt(x, y, value);
            }
        }
        return gridDataCopy;
    }
}
