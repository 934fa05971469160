/*
 * A plot panel that reports fixed sizes to layout managers, 150 by 150 preferred and 100 by 100
 * minimum, and keeps a reference to its owning editor dialog.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

import java.awt.Dimension;

class PairedDataEditorDialog$MyG2dPanel extends G2dPanel {
   Dimension _preferredSize;
   Dimension _minimumSize;
   final PairedDataEditorDialog _dialog;

   PairedDataEditorDialog$MyG2dPanel(PairedDataEditorDialog dialog) {
      super();
      this._dialog = dialog;
      this._preferredSize = new Dimension(150, 150);
      this._minimumSize = new Dimension(100, 100);
   }

   /**
    * Asks the base panel for a popup plot dialog on each call, then titles it and shows it.
    */
   public void showPopupPlot() {
      G2dDialog popup = this.createPopupPlot();
      popup.setTitle("Annual Pattern ");
      popup.setVisible(true);
   }

   public Dimension getPreferredSize() {
      return this._preferredSize;
   }

   public Dimension getMinimumSize() {
      return this._minimumSize;
   }
}
