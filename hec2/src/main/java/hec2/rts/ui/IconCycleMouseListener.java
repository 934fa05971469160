/*
 * Cycles the composite label's right icon through the first three icons of the array, one step per
 * mouse click.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

class IconCycleMouseListener extends MouseAdapter {
    final CompositeJLabel label;
    int clickCount = 0;
    final Icon[] icons;
    final LockIconDemo owner;

    IconCycleMouseListener(LockIconDemo owner, CompositeJLabel label, Icon[] icons) {
        this.owner = owner;
        this.label = label;
        this.icons = icons;
    }

    public void mouseClicked(MouseEvent e) {
        ++this.clickCount;
        // The counter goes 1, 2, 0, so the first click shows icons[1]; the array must hold at
        // least three icons.
        this.clickCount %= 3;
        this.label.setRightIcon(this.icons[this.clickCount]);
    }
}
