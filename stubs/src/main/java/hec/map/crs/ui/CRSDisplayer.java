// Stand-in for the host framework's receiver of a coordinate system chosen in the dialog.
package hec.map.crs.ui;

import hec.map.crs.CoordinateReferenceSystem;

/** Shows a chosen coordinate system. */
public interface CRSDisplayer {
    void displayCRS(CoordinateReferenceSystem crs);
}
