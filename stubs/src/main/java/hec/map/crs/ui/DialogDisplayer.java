// Stand-in for the host framework's coordinate-system dialog: edits the WKT text of a system.
package hec.map.crs.ui;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

/** Shows the WKT text of a coordinate system for editing; OK reads it back. */
public class DialogDisplayer {
    public static void displayDialog(Component parent, String title, boolean required,
            CoordinateReferenceSystem crs, DialogListener listener) {
        CoordinateReferenceSystem[] result = new CoordinateReferenceSystem[1];
        int status = show(parent, title, required, crs, result);
        listener.dialogActionPerformed(status, result[0]);
    }

    public static void displayDialog(Component parent, String title, boolean required,
            CoordinateReferenceSystem crs, CRSDisplayer displayer) {
        CoordinateReferenceSystem[] result = new CoordinateReferenceSystem[1];
        if (show(parent, title, required, crs, result) == JOptionPane.OK_OPTION) {
            displayer.displayCRS(result[0]);
        }
    }

    private static int show(Component parent, String title, boolean required,
            CoordinateReferenceSystem crs, CoordinateReferenceSystem[] result) {
        JTextArea text = new JTextArea(crs != null ? crs.toWKT() : "");
        JScrollPane sp = new JScrollPane(text);
        sp.setPreferredSize(new Dimension(500, 300));
        while (true) {
            int status = JOptionPane.showConfirmDialog(parent, sp, title, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (status != JOptionPane.OK_OPTION) {
                result[0] = crs;
                return status;
            }
            if (text.getText().trim().isEmpty() && !required) {
                result[0] = null;
                return status;
            }
            try {
                result[0] = CRS.getDefault().parseWkt(text.getText());
                return status;
            } catch (CRSException e) {
                JOptionPane.showMessageDialog(parent, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
