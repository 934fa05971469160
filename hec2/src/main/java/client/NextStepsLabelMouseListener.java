/*
 * Gives labels a hover highlight and sends clicks on them to the next-steps window. Each handler
 * acts only when the event source is a JLabel, so one listener can be attached to many labels and
 * events from other sources are ignored.
 */
package client;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Highlights labels while the mouse is over them and handles clicks on them.
 *
 */
class NextStepsLabelMouseListener extends MouseAdapter {
   final NextStepsWindow window;

   NextStepsLabelMouseListener(NextStepsWindow window) {
      this.window = window;
   }

   public void mouseEntered(MouseEvent evt) {
      Object src = evt.getSource();
      if(src instanceof JLabel) {
         ((JLabel)src).setForeground(Color.blue);
      }
   }

   public void mouseExited(MouseEvent evt) {
      Object src = evt.getSource();
      // Sets the look-and-feel text field foreground rather than a saved colour, so a label that
      // had another colour before hovering does not get it back.
      if(src instanceof JLabel) {
         ((JLabel)src).setForeground(UIManager.getColor("TextField.foreground"));
      }
   }

   public void mouseClicked(MouseEvent evt) {
      Object src = evt.getSource();
      if(src instanceof JLabel) {
         window.labelClickAction((JLabel)src);
      }
   }
}
