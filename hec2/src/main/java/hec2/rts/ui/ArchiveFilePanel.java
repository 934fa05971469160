/*
 * Shows the metadata stored inside a zip archive picked in a JFileChooser, in four read-only
 * fields stacked in one column. The constructor lays out the fields and then attaches an
 * ArchiveFileSelectionListener, built with this panel, to the chooser. fillInFileDetails opens the
 * zip, looks for an entry named "archive.info" and hands it to readArchiveInfo. readArchiveInfo
 * parses "Key:" lines from that entry into the matching fields. clearPanel empties all four
 * fields, and filling never empties them by itself.
 */
package hec2.rts.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import client.RtsI18n;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

public class ArchiveFilePanel extends JPanel
{
    private JFileChooser _chooser;
    private RmaJTextField _forecastNameFld;
    private RmaJTextField _archivedByFld;
    private RmaJTextArea _commentsFld;
    private RmaJTextField _archivedDateFld;

    public ArchiveFilePanel(JFileChooser chooser)
    {
        super(new GridBagLayout());
        _chooser = chooser;
        // The fields are built before the listener is attached, so they already exist by the time
        // any chooser event can reach this panel.
        layoutFields();
        registerChooserListener();
    }

    private void layoutFields()
    {
        JLabel forecaseNameLbl = RtsI18n.getI18n("ArchiveFilePanel.Label.ForecastName").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        // Every label and field uses REMAINDER as its gridwidth, so each one ends its row: the
        // panel becomes a single column with each label directly above its field.
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 0.0;                      //do not stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(forecaseNameLbl, gbc);

        // Only this field sets a column count (20), which gives the column its preferred width;
        // the other fields get their width from HORIZONTAL fill and weightx 1.0.
        _forecastNameFld = new RmaJTextField(20);
        _forecastNameFld.setEditable(false);
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 1.0;                      //stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_forecastNameFld, gbc);

        JLabel archivedByLbl = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedBy").createJLabel();
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 0.0;                      //do not stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(archivedByLbl, gbc);

        _archivedByFld = new RmaJTextField();
        _archivedByFld.setEditable(false);
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 1.0;                      //stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_archivedByFld, gbc);

        JLabel archivedDateLbl = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedDate").createJLabel();
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 0.0;                      //do not stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(archivedDateLbl, gbc);

        _archivedDateFld = new RmaJTextField();
        _archivedDateFld.setEditable(false);
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 1.0;                      //stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_archivedDateFld, gbc);

        JLabel commentsLbl = RtsI18n.getI18n("ArchiveFilePanel.Label.Comments").createJLabel();
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        gbc.weightx = 0.0;                      //do not stretch
        gbc.weighty = 0.0;                      //do not stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(commentsLbl, gbc);

        _commentsFld = new RmaJTextArea();
        _commentsFld.setEditable(false);
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = gbc.RELATIVE;
        gbc.gridwidth = gbc.REMAINDER;          //end row
        // The comments area is the only component with a vertical weight, so it takes all extra
        // height when the panel grows; the scroll pane lets long text scroll.
        gbc.weightx = 1.0;                      //stretch
        gbc.weighty = 1.0;                      //stretch
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        JScrollPane scrollPane = new JScrollPane(_commentsFld);
        add(scrollPane, gbc);
    }

    private void registerChooserListener()
    {
        _chooser.addPropertyChangeListener(new ArchiveFileSelectionListener(this));
    }

    /**
     * Reads the archive info entry of the selected zip file into the fields.
     */
    protected void fillInFileDetails(File selectedFile)
    {
        // If the file is not a readable zip, the stack trace is printed and the fields keep
        // whatever values they already had.
        ZipFile zf = null;
        try {
            zf = new ZipFile(selectedFile);
        }
        catch (ZipException ex) {
            ex.printStackTrace();
            return;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        
        // A failed read keeps scanning in case another entry has the same name; a successful read
        // stops the scan; with no "archive.info" entry, no field changes.
        for (Enumeration e = zf.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry)e.nextElement();
            if ("archive.info".equals(entry.getName())) {
                boolean foundInfo = readArchiveInfo(zf, entry);
                if (foundInfo) {
                    break;
                }
            }
        }

        // The values are already in the fields at this point, so a failure to close the zip is
        // ignored.
        try {
            zf.close();
        }
        catch (IOException ex) {/*ignored*/}
    }

    /**
     * @return true if the entry was read completely
     */
    private boolean readArchiveInfo(ZipFile zf, ZipEntry entry)
    {
        // This becomes true only when readLine reaches the end of the entry without an
        // IOException.
        boolean success = false;
        InputStream strm = null;
        try {
            strm = zf.getInputStream(entry); 
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return success;
        }
        InputStreamReader isr = new InputStreamReader(strm);
        BufferedReader bufread = new BufferedReader(isr);
        String line = null;
        try {
            // Lines are matched by prefix and unknown lines are skipped; if a key repeats, the
            // last line wins because each match overwrites the field.
            while ((line = bufread.readLine()) != null) {
                if (line.startsWith("ForecastName:")) {
                    // "ForecastName:" is 13 characters, so the value starts right after the colon
                    // and any space is kept: "ForecastName: Run1" shows " Run1".
                    _forecastNameFld.setText(line.substring(13));
                }
                else if (line.startsWith("ArchivedBy:")) {
                    // "ArchivedBy:" is 11 characters; as with the forecast name, a space after the
                    // colon stays in the value.
                    _archivedByFld.setText(line.substring(11));
                }
                else if (line.startsWith("ArchivedOn:")) {
                    // "ArchivedOn:" is also 11 characters, and the date text is shown as written,
                    // without parsing.
                    _archivedDateFld.setText(line.substring(11));
                }
                else if (line.startsWith("Comments:")) {
                    // "Comments:" is 9 characters; one space right after the colon is also
                    // dropped: "Comments: wet spring" shows as "wet spring". Only that one line is
                    // shown.
                    _commentsFld.setText(line.substring(line.startsWith("Comments: ") ? 10 : 9));
                }
            }
            success = true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        }
        finally {
            // The entry stream is closed whether or not reading failed; the zip file itself is
            // closed by fillInFileDetails.
            if (strm != null) {
                try { strm.close(); } catch (IOException ex) {/* ignore */}
            }
        }
        
        return success;
    }

    /**
     * fillInFileDetails sets only the keys it finds, so a caller must clear first, or values from
     * an earlier archive stay in fields the new one does not set.
     */
    protected void clearPanel()
    {
        _archivedByFld.clearPerformed();
        _archivedDateFld.clearPerformed();
        _commentsFld.clearPerformed();
        _forecastNameFld.clearPerformed();
    }
}
