// Stand-in for the host framework's icon action that hands an icon's data to a spreadsheet.
package hec.iconlocationset.action;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.io.TimeSeriesContainer;
import hec.heclib.util.HecTime;

/** Writes the icon's data sets for the time window to a comma separated file and opens it. */
public class PlotFromExcelAction extends AbstractPlotIconAction {
    public PlotFromExcelAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(set, node, twp, justActive);
        putValue(NAME, justActive ? "Spreadsheet" : "Spreadsheet All");
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Vector data = readData();
        if (data == null) {
            return;
        }
        try {
            File f = File.createTempFile(String.valueOf(_iconNode.getName()).replaceAll("\\W", "_"), ".csv");
            try (PrintWriter w = new PrintWriter(f)) {
                for (Object o : data) {
                    TimeSeriesContainer tsc = (TimeSeriesContainer) o;
                    w.println(tsc.fullName + "," + tsc.units);
                    HecTime t = new HecTime();
                    for (int i = 0; i < tsc.numberValues; i++) {
                        t.set(tsc.times[i]);
                        w.println(t.dateAndTime().replace(",", "") + "," + tsc.values[i]);
                    }
                }
            }
            if (java.awt.Desktop.isDesktopSupported()) {
                java.awt.Desktop.getDesktop().open(f);
            } else {
                javax.swing.JOptionPane.showMessageDialog(getJFrame(), "Written to " + f);
            }
        } catch (IOException | UnsupportedOperationException ex) {
            javax.swing.JOptionPane.showMessageDialog(getJFrame(), ex.getMessage());
        }
    }
}
