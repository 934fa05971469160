// Stand-in for the host framework's listener for the coordinate-system dialog's result.
package hec.map.crs.ui;

import hec.map.crs.CoordinateReferenceSystem;

/** Told how the coordinate-system dialog closed (a JOptionPane option) and what it holds. */
public interface DialogListener {
    void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs);
}
