package hec2.rts.plugins.java.impl.grid.editors;

import hec.client.PreviewDialog;
import hec2.rts.plugins.java.impl.grid.model.SingleGrid;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;

/**
 * This preview shows the grid for the row selected in the owner's table, with next and previous
 * controls below it.
 */
class DSSGridListJDialog$GridPreviewDialog
    extends PreviewDialog {
    private JButton _nextButton;
    private JButton _prevButton;
    private JLabel _pathName;
    final DSSGridListJDialog owner;

    public DSSGridListJDialog$GridPreviewDialog(
        DSSGridListJDialog dssgridlistjdialog) {
        // The preview has the same modality as the owning dialog.
        super(dssgridlistjdialog, dssgridlistjdialog.isModal());
        owner = dssgridlistjdialog;
    }

    protected void buildControls() {
        // The superclass builds first, so the content pane exists before the label and panel are
        // added.
        super.buildControls();

        _pathName = new JLabel("");

        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 0;
        gridbagconstraints1.gridwidth = 1;
        gridbagconstraints1.anchor = GridBagConstraints.NORTH;
        gridbagconstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints1.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_pathName, gridbagconstraints1);

        // Add next/previous buttons
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints2 = null;

        gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 2;
        gridbagconstraints1.gridwidth = 1;
        gridbagconstraints1.anchor = GridBagConstraints.NORTH;
        gridbagconstraints1.fill = GridBagConstraints.NONE;
        gridbagconstraints1.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(p, gridbagconstraints1);

        // The down-arrow icon is used for next and the up-arrow icon for previous.
        _nextButton = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
        _nextButton.setMargin(new Insets(0, 0, 0, 0));
        _nextButton.setToolTipText("Next");
        gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 0;
        gridbagconstraints2.gridy = 0;
        gridbagconstraints2.gridwidth = 1;
        gridbagconstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints2.fill = GridBagConstraints.NONE;
        gridbagconstraints2.insets = RmaInsets.insets(5, 5, 0, 5);
        p.add(_nextButton, gridbagconstraints2);

        _prevButton = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
        _prevButton.setMargin(new Insets(0, 0, 0, 0));
        _prevButton.setToolTipText("Previous");
        gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 1;
        gridbagconstraints2.gridy = 0;
        gridbagconstraints2.gridwidth = 1;
        gridbagconstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints2.fill = GridBagConstraints.NONE;
        gridbagconstraints2.insets = RmaInsets.insets(5, 5, 0, 5);
        p.add(_prevButton, gridbagconstraints2);

        // Button behaviour comes from g and h. The key bindings below only click these buttons.
        _nextButton.addActionListener(new g(this));
        _prevButton.addActionListener(new h(this));

        // doClick(0) sends key presses through the same button handlers, with no visible press
        // delay.
        AbstractAction abstractaction = new AbstractAction() {
            public void actionPerformed(ActionEvent actionevent) {
                _prevButton.doClick(0);
            }
        };
        ((JComponent) getContentPane()).getActionMap().put("previous", abstractaction);
        AbstractAction abstractaction1 = new AbstractAction() {
            public void actionPerformed(ActionEvent actionevent) {
                _nextButton.doClick(0);
            }
        };
        ((JComponent) getContentPane()).getActionMap().put("next", abstractaction1);
        ((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(40, 0), "next");

        ((JComponent) getContentPane()).getActionMap().put("prev", abstractaction);
        ((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(38, 0), "prev");

        // pack runs after every control is added, so the dialog fits them all.
        pack();
    }

    protected void updateMap() {
        int rowNum = DSSGridListJDialog.a(owner).getSelectedRow();
        java.util.Vector vector = new java.util.Vector(1);
        // The title and pathname tooltip are read from the selected row before it is checked.
        setTitle("Row " + DSSGridListJDialog.a(owner).getValueAt(rowNum, 0));
        _pathName.setToolTipText(owner.getPathname(rowNum));
        // A row of -1 is treated as no selection. An empty vector clears the map before it is
        // repainted.
        if (rowNum == -1) {
            getMapPanel().resetManagerMaps(vector);
            getMapPanel().paintMap();
            _pathName.setText("No Grid to Display");
            return;
        }
        SingleGrid manager = owner.getSingleGrid(rowNum);
        // A row with no grid shows the same empty state as no selection.
        if (manager == null) {
            getMapPanel().resetManagerMaps(vector);
            getMapPanel().paintMap();
            _pathName.setText("No Grid to Display");
            return;
        }
        // The map always shows exactly one grid.
        vector.add(manager);
        getMapPanel().resetManagerMaps(vector);
        _pathName.setText(manager.getPathName());
        getMapPanel().paintMap();
    }
}
