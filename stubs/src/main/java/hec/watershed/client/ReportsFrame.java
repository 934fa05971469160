// Stand-in for the host framework's report window: a text report of a stream network.
package hec.watershed.client;

import java.awt.Frame;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

/** Shows a text report. */
public class ReportsFrame extends JFrame {
    private final JTextArea _text = new JTextArea(25, 70);

    public ReportsFrame(Frame owner) {
        super("Reports");
        _text.setEditable(false);
        _text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(_text));
        pack();
        setLocationRelativeTo(owner);
    }

    /** Lists each stream with its number of line points and its length along the line. */
    public void makeStreamReport(StreamAlignmentIfc network) {
        StringBuilder b = new StringBuilder("Stream Report\n\n");
        if (network == null) {
            b.append("No stream network.\n");
        } else {
            b.append(String.format("%-30s %8s %14s%n", "Stream", "Points", "Length"));
            for (Object o : network.getElementVector()) {
                if (!(o instanceof StreamElement)) {
                    continue;
                }
                StreamElement s = (StreamElement) o;
                int n = s.getLine() == null ? 0 : s.getLine().pts.size();
                double len = 0;
                for (int i = 1; i < n; i++) {
                    WorldPt a = s.getLine().pts.get(i - 1);
                    WorldPt c = s.getLine().pts.get(i);
                    len += Math.hypot(c.e - a.e, c.n - a.n);
                }
                b.append(String.format("%-30s %8d %14.2f%n", s.getName(), n, len));
            }
        }
        _text.setText(b.toString());
        _text.setCaretPosition(0);
    }
}
