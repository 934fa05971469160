/*
 * Floating dialog, owned by the browser frame, that hosts the forecast dashboard panel. It listens
 * to the browser's tabbed pane and is shown only while the forecast tab is selected. Its size and
 * location are saved under its localized title each time it is hidden, and are restored from the
 * same key at construction. Closing redocks the panel and detaches the tab listener instead of
 * letting the window system hide the dialog.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.I18nLookup;

import client.RTS;
import client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ForecastDashboardWindow extends RmaJDialog {


    private String _title;
    private ForecastDashboardPanel _dashboardPanel;
    private JCheckBoxMenuItem _alwaysOnTopMenu;
    private ChangeListener _tabbedChangeListener;
    
    /**
     * Constructor
     *
     */
    public ForecastDashboardWindow(ForecastDashboardPanel dashboardPanel) {
        super(RTS.getBrowserFrame());
        // buildControls sets _title, which restoreWindowLocation uses as its preferences key, so
        // it must run first; restoring last lets saved bounds override the packed size and
        // centered position.
        buildControls(dashboardPanel);
        addListeners();
        pack();
        setLocationRelativeTo( Browser.getBrowserFrame() );
        restoreWindowLocation();
    }

    
    protected void buildControls( ForecastDashboardPanel dashboardPanel )
    {
        _title = RtsI18n.getI18n("ForecastTab.Dashboard.Title").getText();
        setTitle(_title);

        _dashboardPanel = dashboardPanel;
        getContentPane().setLayout(new GridBagLayout());
        // The window system leaves the dialog alone on close; closing is handled by the window
        // listener registered in addListeners.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE; 
        c.gridy = GridBagConstraints.RELATIVE; 
        c.gridwidth = 1; 
        c.weightx = 1.0; 
        c.weighty = 1.0; 
        c.anchor = GridBagConstraints.NORTHWEST; 
        c.fill = GridBagConstraints.BOTH; 
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(dashboardPanel, c);

    }
    

    /**
     * Create the menu bar.
     */
    private void createMenuBar()
    {
        JMenuBar mbar = new JMenuBar();
        JMenu vMenu = I18nLookup.getI18n( "BrowserFrame.ViewMenu" ).createMenu();
        mbar.add(vMenu);

        _alwaysOnTopMenu = I18nLookup.getI18n("MapDialog.Menu.AlwaysOnTop").createCheckBoxMenuItem();
        vMenu.add( _alwaysOnTopMenu );
        _alwaysOnTopMenu.addActionListener( new AlwaysOnTopListener(this) );
        
        setJMenuBar(mbar);
    }
    
    
    protected void alwaysOnTopAction()
    {
        setAlwaysOnTop( _alwaysOnTopMenu.isSelected() );
    }

    
    protected void addListeners()
    {
        addWindowListener( new DashboardWindowCloseListener(this) );
        _tabbedChangeListener = new TabChangeListener(this);
        // The listener is kept in a field so closeWindow can remove the same instance.
        RTS.getBrowserFrame().getTabbedPane().addChangeListener(_tabbedChangeListener);
    }
    
    
    protected void tabbedChangedAction()
    {
        // Compares component identity, so selecting any other tab hides the dialog.
        boolean visible = ( RTS.getBrowserFrame().getTabbedPane().getSelectedComponent() == 
                            RTS.getBrowserFrame().getForecastTab());
        setVisible(visible);
    }
    

    protected void closeWindow()
    {
        // The panel is redocked before hiding, and setVisible(false) then also saves the window
        // bounds.
        redockPanel();
        RTS.getBrowserFrame().getTabbedPane().removeChangeListener(_tabbedChangeListener);
        setVisible(false);
    }
    

    @Override
    public void setVisible( boolean visible )
    {
        if( !visible )
        {
            // Runs on every hide, including tab switches, so the last bounds are always stored
            // under _title.
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
        }
        super.setVisible(visible);
    }
    
    
    private void redockPanel()
    {
        _dashboardPanel.redock();
    }
    
    
    private void restoreWindowLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _title);
    }
    
}
