/*
 * Focus listener that notifies the given home page of a change each time the watched component
 * loses focus; gaining focus is ignored.
 */
package hec2.rts.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CwmsPageFocusListener implements FocusListener {

    final CwmsHomePage page;

    CwmsPageFocusListener( CwmsHomePage page) {this.page = page;}

    @Override
    public void focusGained(FocusEvent e) { }

    @Override
    public void focusLost(FocusEvent e) {
        page.cwmsHomeChanged();
    }
    
}
