/*
 * Builds the dialog's single Table tab: a separator, then a table on the left with its plot on the
 * right, then a second separator. The dialog's pattern flag picks the kind of table once, at
 * construction: a seasonal table of dates and values, or a two-column paired values table. The
 * table model is created here and stored back into the dialog through its static accessors, so the
 * dialog's fill, save and plot methods depend on this panel having been built. Stopped cell edits
 * mark the dialog modified and redraw the plot from the table, while savePanel and fillPanel do no
 * work.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalRecordTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JSeparator;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class PairedDataEditorDialog$PairedDataEditorPanel extends AbstractEditorPanel {
   final PairedDataEditorDialog _dialog;

   PairedDataEditorDialog$PairedDataEditorPanel(PairedDataEditorDialog dialog) {
      super();
      this._dialog = dialog;
      this.setLayout(new GridBagLayout());
      // Controls are built in the constructor, so the dialog's table model exists as soon as the
      // dialog adds this panel.
      this.buildControls();
   }

   protected void buildControls() {
      GridBagConstraints gbc = new GridBagConstraints();
      JSeparator jSeparator1 = new JSeparator();
      GridBagConstraints gbc1 = new GridBagConstraints();
      gbc1.gridx = 0;
      gbc1.gridy = 0;
      gbc1.weightx = 1.0D;
      gbc1.gridwidth = 2;
      // Anchor 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL, so the separator spans
      // both columns and stretches only in width.
      gbc1.anchor = 18;
      gbc1.fill = 2;
      gbc1.insets = new Insets(5, 5, 5, 5);
      this.add(jSeparator1, gbc1);
      if (PairedDataEditorDialog.isPattern(this._dialog)) {
         String[] labels = new String[]{"Date", "Melt\n%S"};
         boolean[] editable = new boolean[]{true, true};
         // The seasonal model is assigned into the dialog here, and the dialog's fillForm and
         // seasonalRecordFromForm read it, so they need this panel built first.
         PairedDataEditorDialog.setPatternTableModel(this._dialog, new SeasonalRecordTableModel(labels, editable));
         PairedDataEditorDialog.getPatternTable(this._dialog).setModel(PairedDataEditorDialog.getPatternTableModel(this._dialog));
         PairedDataEditorDialog.getPatternTable(this._dialog).setMlHeaderRenderer();
         PairedDataEditorDialog.getPatternTable(this._dialog).setUnitsHeaderRenderer();
         // Column 1 takes numbers and column 0 takes dates entered in the DDMMM form.
         PairedDataEditorDialog.getPatternTable(this._dialog).setDoubleCellEditor(1);
         PairedDataEditorDialog.getPatternTable(this._dialog).setDateCellEditor(0, "DDMMM");
         PairedDataEditorDialog.getPatternTable(this._dialog).setHorizontalAlignment(2, 0);
         PairedDataEditorDialog.getPatternTable(this._dialog).setNumRows(10);
         // The date cell of the first row is locked and then given 01Jan, so the first date is
         // fixed at the start of the year.
         PairedDataEditorDialog.getPatternTable(this._dialog).setCellEnabled(false, 0, 0);
         PairedDataEditorDialog.getPatternTable(this._dialog).setColumnParameters(PairedDataEditorDialog.getColParamIds(this._dialog));
         PairedDataEditorDialog.getPatternTable(this._dialog).setValueAt("01Jan", 0, 0);
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.weightx = 1.0D;
         gbc.weighty = 1.0D;
         gbc.anchor = 18;
         gbc.fill = 1;
         gbc.insets = new Insets(5, 5, 0, 5);
         this.add(PairedDataEditorDialog.getPatternTable(this._dialog).getScrollPane(), gbc);
         gbc = new GridBagConstraints();
         gbc.gridx = 1;
         gbc.gridy = 1;
         gbc.weightx = 1.0D;
         gbc.weighty = 1.0D;
         // Anchor 12 is NORTHEAST; the plot sits in column 1 with the same weights as the table,
         // so the two split extra space evenly.
         gbc.anchor = 12;
         gbc.fill = 1;
         gbc.insets = new Insets(5, 5, 5, 5);
         this.add(PairedDataEditorDialog.getPatternPlot(this._dialog), gbc);
         // Only a finished edit changes the table, so cancel does nothing; setModified(true) also
         // enables the dialog's Save item.
         PairedDataEditorDialog.getPatternTable(this._dialog).addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent changeEvent) {
            }

            public void editingStopped(ChangeEvent changeEvent) {
               _dialog.setModified(true);
               PairedDataEditorDialog.replotPattern(_dialog);
            }
         });
         // Draws the plot once for the initial table and applies the enclosing window's unit
         // system to the plot panel.
         this._dialog.replot(PairedDataEditorDialog.getPatternTable(this._dialog), PairedDataEditorDialog.getPatternPlot(this._dialog));
      } else {
         // Both columns use the dialog's shared labels and are editable.
         PairedDataEditorDialog.setPairedDataTableModel(this._dialog,
               new PairedValuesTableModel(PairedDataEditorDialog.getColLabels(this._dialog), new boolean[]{true, true}));
         // Only the paired model gets the parameter ids here; the pattern branch sets them on the
         // table alone.
         PairedDataEditorDialog.getPairedDataTableModel(this._dialog).setColumnParameters(PairedDataEditorDialog.getColParamIds(this._dialog));
         PairedDataEditorDialog.getPairedTable(this._dialog).setModel(PairedDataEditorDialog.getPairedDataTableModel(this._dialog));
         PairedDataEditorDialog.getPairedTable(this._dialog).setUnitsHeaderRenderer();
         PairedDataEditorDialog.getPairedTable(this._dialog).setDoubleCellEditor(0);
         PairedDataEditorDialog.getPairedTable(this._dialog).setDoubleCellEditor(1);
         PairedDataEditorDialog.getPairedTable(this._dialog).setHorizontalAlignment(2, 0);
         PairedDataEditorDialog.getPairedTable(this._dialog).setNumRows(10);
         // 22 is VERTICAL_SCROLLBAR_ALWAYS, so the scroll bar stays visible even when all rows
         // fit.
         PairedDataEditorDialog.getPairedTable(this._dialog).getScrollPane().setVerticalScrollBarPolicy(22);
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.weightx = 1.0D;
         gbc.weighty = 1.0D;
         gbc.anchor = 18;
         gbc.fill = 1;
         gbc.insets = new Insets(5, 5, 0, 5);
         this.add(PairedDataEditorDialog.getPairedTable(this._dialog).getScrollPane(), gbc);
         gbc = new GridBagConstraints();
         gbc.gridx = 1;
         gbc.gridy = 1;
         gbc.weightx = 1.0D;
         gbc.weighty = 1.0D;
         gbc.anchor = 12;
         gbc.fill = 1;
         gbc.insets = new Insets(5, 5, 5, 5);
         this.add(PairedDataEditorDialog.getPairedPlot(this._dialog), gbc);
         // Same edit handling as the pattern table, redrawing the paired plot instead.
         PairedDataEditorDialog.getPairedTable(this._dialog).addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent changeEvent) {
            }

            public void editingStopped(ChangeEvent changeEvent) {
               _dialog.setModified(true);
               PairedDataEditorDialog.replotPaired(_dialog);
            }
         });
         this._dialog.replot(PairedDataEditorDialog.getPairedTable(this._dialog), PairedDataEditorDialog.getPairedPlot(this._dialog));
      }

      // Row 2 closes the layout with a separator that spans both columns like the one in row 0.
      JSeparator jSeparator2 = new JSeparator();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.0D;
      gbc.gridwidth = 2;
      gbc.anchor = 18;
      gbc.fill = 2;
      gbc.insets = new Insets(5, 5, 5, 5);
      this.add(jSeparator2, gbc);
   }

   /**
    * Always reports success without storing anything; the dialog's saveForm reads the table
    * itself.
    */
   public boolean savePanel(NamedType panelRecord) {
      return true;
   }

   public void fillPanel(NamedType panelRecord) {
   }

   public String getTabname() {
      return "Table";
   }
}
