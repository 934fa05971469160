/*
 * Balloon tip attached to a component and holding its report template notifier, which sends every
 * setVisible call to BalloonTip's forceSetVisible instead.
 */
package hec2.rts.ui;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;

class WatcherBalloonTip extends BalloonTip {

    final ReportTemplateNotifier holder;
    
    WatcherBalloonTip( ReportTemplateNotifier holder, JComponent attachedComponent, String text ) {
        super(attachedComponent, text);
        this.holder = holder;
    }
    
    @Override
    public void setVisible( boolean visible )
    {
        // show or hide the tip through BalloonTip's forceSetVisible()
        super.forceSetVisible(visible);
    }
}
