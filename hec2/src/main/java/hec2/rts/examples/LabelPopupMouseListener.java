/*
 * Shows the composite label's popup at the mouse point on a release that is either the platform
 * popup trigger or any right-button release, so both checks lead to the same popup.
 */
package hec2.rts.examples;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LabelPopupMouseListener extends MouseAdapter {

  LabelPopupMouseListener(ModelsLockingTester.MyCompositeJLabel label, ModelsLockingTester tester) {
    this.label = label;
    this.tester = tester;
  }

  @Override
  public void mouseReleased(MouseEvent mouseEvent) {
    if (mouseEvent.isPopupTrigger() || SwingUtilities.isRightMouseButton(mouseEvent)) {
      ModelsLockingTester.MyCompositeJLabel.showPopup(label, mouseEvent.getPoint());
    }
  }

  final ModelsLockingTester.MyCompositeJLabel label;
  final ModelsLockingTester tester;
}
