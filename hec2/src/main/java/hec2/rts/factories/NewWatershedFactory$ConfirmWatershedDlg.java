package hec2.rts.factories;

import client.RtsI18n;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 \class Summary dlg to confirm specifications of a new watershed.
 */
class NewWatershedFactory$ConfirmWatershedDlg extends RmaJDialog {
    /**
     The following strings are for displaying values on the confirmation page.

     */
    private String _name;
    private String _description;
    private String _wLocation;
    private String _uSystem;
    private String _coordSystem;
    private String _importingFromLocation;
    private String _tz;
    private String _server;
    /**
     * Any unit code other than this one is shown as SI.
     */
    private static final int ENGLISH_UNIT_SYSTEM= 1;
    private static final int SI_UNIT_SYSTEM= 2;
    private ButtonCmdPanel _okCancel;
    /**
     * validatePanel aborts creation while this stays false.
     */
    boolean _confirmed = false;
    final NewWatershedFactory factory;

    /**
     * The panel values are read before the layout is built, because buildLayout embeds them in
     * label text.
     */
    NewWatershedFactory$ConfirmWatershedDlg(NewWatershedFactory factory, NewWatershedPanel panel, boolean importingFrom) {
        super(SwingUtilities.windowForComponent(panel));
        this.factory = factory;
        init(panel);
        buildLayout(importingFrom);
        pack();
    }

    /**
     * Places the field labels in one column beside their values in another. The importing-from
     * label and value are added only when importing, so the rows stay aligned.
     */
    private void buildLayout(boolean importingFrom) {
        setTitle(RtsI18n.getI18n("NewWatershedConfirmation.Title.WatershedSummary").getText());
        getContentPane().setLayout(new java.awt.GridBagLayout());
        String importingFromLab = importingFrom ? RtsI18n.getI18n("NewWatershedConfirmation.Label.ImportingFrom").getText() : "";
        String forImport = importingFrom ? "<p>" + _importingFromLocation + "</p>" : "";
        JLabel label1 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.WatershedSummary").getText());
        GridBagConstraints aGbc = new GridBagConstraints();
        aGbc.gridx = GridBagConstraints.RELATIVE;
        aGbc.gridy = GridBagConstraints.RELATIVE;
        aGbc.gridwidth = GridBagConstraints.REMAINDER;
        aGbc.weightx = 0.0D;
        aGbc.weighty = 0.0D;
        aGbc.anchor = GridBagConstraints.NORTHWEST;
        aGbc.fill = GridBagConstraints.NONE;
        aGbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label1, aGbc);

        JLabel label2 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields1").getText() + importingFromLab +
            RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields2").getText());
        aGbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        aGbc.insets = new java.awt.Insets(5, 10, 5, 5);
        aGbc.anchor = java.awt.GridBagConstraints.WEST;
        aGbc.gridx=0;
        aGbc.gridy=1;
        aGbc.gridwidth=1;
        aGbc.weightx=0.0;
        aGbc.weighty=0.0;
        getContentPane().add(label2, aGbc);
        // Values become HTML paragraphs, one per line, in the same order as the labels in label2.
        // Reordering either one misaligns the summary.
        JLabel label3 = new JLabel("<html><p>" + _name + "</p>" + "<p>" + _description + "</p>" + "<p>" + _wLocation + "</p>" + "<p>" + _uSystem + "</p>" + "<p>" + _coordSystem + "</p>" + forImport + "<p>" + _tz + "</p>" + "<p>" + _server + "</p></html>" );
        aGbc.gridx = GridBagConstraints.RELATIVE;
        aGbc.gridy = GridBagConstraints.RELATIVE;
        aGbc.gridwidth = GridBagConstraints.REMAINDER;
        aGbc.weightx = 0.0D;
        aGbc.weighty = 0.0D;
        aGbc.anchor = GridBagConstraints.NORTHWEST;
        aGbc.fill = GridBagConstraints.NONE;
        aGbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label3, aGbc);

        JLabel label4 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.Note").getText());
        aGbc.fill = java.awt.GridBagConstraints.NONE;
        aGbc.insets = new java.awt.Insets(5, 10, 5, 5);
        aGbc.gridx = GridBagConstraints.RELATIVE;
        aGbc.gridy = GridBagConstraints.RELATIVE;
        aGbc.gridwidth = GridBagConstraints.REMAINDER;
        aGbc.weightx = 0.0D;
        aGbc.weighty = 0.0D;
        aGbc.anchor = GridBagConstraints.NORTHWEST;
        aGbc.fill = GridBagConstraints.NONE;
        aGbc.insets = RmaInsets.INSETS5505;
        // JDialog.add forwards to the content pane, so this matches the other adds.
        add(label4, aGbc);

        _okCancel = new ButtonCmdPanel(12);
        aGbc.insets = new java.awt.Insets(4, 2, 2, 4);
        aGbc.gridx = GridBagConstraints.RELATIVE;
        aGbc.gridy = GridBagConstraints.RELATIVE;
        aGbc.gridwidth = GridBagConstraints.REMAINDER;
        aGbc.weightx = 1.0D;
        aGbc.weighty = 0.0D;
        aGbc.anchor = java.awt.GridBagConstraints.NORTHEAST;
        aGbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        aGbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_okCancel, aGbc);
        addListeners();
    }

    private void addListeners() {
        _okCancel.addCmdPanelListener(new ConfirmWatershedButtonListener(this));
    }

    public boolean isConfirmed() {
        return _confirmed;
    }

    /**
     * A null time zone or coordinate system is shown as an empty line.
     */
    public void init(NewWatershedPanel panel) {
        _name = panel.getSelectedName();
        _description = panel.getSelectedDescription();
        _wLocation = panel.getSelectedPath();
        _uSystem = panel.getSelectedUnitSystem() == ENGLISH_UNIT_SYSTEM ? RtsI18n.getI18n("NewWatershedConfirmation.Units.English").getText() :
            RtsI18n.getI18n("NewWatershedConfirmation.Units.SI").getText();
        _importingFromLocation = panel.getImportingFromWatershedPath();
        _server = panel.getServerInfoPanel().getSelectedServerName();
        if (panel.getTimeZone() != null) {
            _tz = panel.getTimeZone().getDisplayName();
        } else {
            _tz = "";
        }
        if (panel.getCoordinateReferenceSystem() != null) {
            _coordSystem = panel.getCoordinateReferenceSystem().getName();
        } else {
            _coordSystem = "";
        }
    }
}
