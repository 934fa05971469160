/*
 * A properties page with one checkbox that shows and stores the compute testing setting in the
 * browser preferences node "ComputeTesting" under the key "Enabled". fillPanel sets the checkbox
 * from isComputeTestingEnabled. savePanel writes the checkbox state back and then shows or hides
 * three compute testing menu actions through updateTestingMenus. These helpers are static, so
 * other code can check the setting or update the menus without a page.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import client.RtsI18n;
import rma.swing.RmaInsets;

/**
 * Compute testing properties page.
 */
public class ComputeTestingPage extends PropertiesPage
{
	private JCheckBox	    _enableTestingOptionsCheck;
    private String _tabName;
    
	/**
	 * Constructor.
	 */
	public ComputeTestingPage(CommandManager cm)
	{
		super(new GridBagLayout());
		
		setCommandManager(cm);
		buildControls();
	}
	/**
	 * Build the UI controls.
	 */
	protected void buildControls()
	{
        _tabName = RtsI18n.getI18n("ComputeTesting.Page.Title").getText();
		_enableTestingOptionsCheck = RtsI18n.getI18n("ComputeTesting.Page.Check.Option").createJCheckBox();

		GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx       = GridBagConstraints.RELATIVE;
    	gbc.gridy       = GridBagConstraints.RELATIVE;
    	gbc.gridwidth   = 1;
    	gbc.weightx     = 1;
    	// With only one row, any nonzero weighty gives that row all the extra height; the
    	// NORTHWEST anchor keeps the checkbox pinned at the top-left.
    	gbc.weighty     = .01;
    	gbc.anchor      = GridBagConstraints.NORTHWEST;
    	gbc.fill        = GridBagConstraints.HORIZONTAL;
    	gbc.insets      = RmaInsets.INSETS5505;
		add(_enableTestingOptionsCheck, gbc);
	}

	/**
	 *	Fill the panel from the compute testing setting.
	 */
	public void fillPanel(Project project)
	{
		// The checkbox shows the effective setting, so it appears unchecked whenever the system
		// property is off, even if the stored preference is true.
		boolean enableTesting = isComputeTestingEnabled();
		_enableTestingOptionsCheck.setSelected(enableTesting);
	}

    /**
     * Looks in the system properties first and then the browser preferences for "ComputeTesting":"Enabled". 
     * It gives preference to the system property, so you can force the option to be disabled overriding the 
     * preferences.
     * @return true if compute testing is enabled.
     */
    public static boolean isComputeTestingEnabled()
    {
        boolean enabled = false;

        // Boolean.getBoolean is true only when the system property RTS.ComputeTesting equals
        // "true", ignoring case. Otherwise the preference is never read and the result is false.
        // Both must hold: -DRTS.ComputeTesting=true together with Enabled=false still gives false.
        if (Boolean.getBoolean("RTS.ComputeTesting")) {
            Preferences prefs = Browser.getBrowserFrame().getPreferences().getNode("ComputeTesting");
            enabled = prefs.getBoolean("Enabled", false);
        }
        
        return enabled;
    }

	/**
	 *	Save the data from the panel into the browser preferences.
	 *	
	 *	@return	boolean	True if successful.
	 */
	public boolean savePanel(Project project)
	{
		Preferences prefs = Browser.getBrowserFrame().getPreferences().getNode("ComputeTesting");
		boolean enabled = _enableTestingOptionsCheck.isSelected();
		// The checkbox is saved as shown, so saving a page that was filled while the system
		// property was off writes false over any stored true.
		prefs.putBoolean("Enabled", _enableTestingOptionsCheck.isSelected());
		
		// The menus follow the checkbox directly, not isComputeTestingEnabled, so checking the box
		// shows the menus even when the system property is off.
		updateTestingMenus(enabled);

		return true;
	}

    public static void updateTestingMenus(boolean enable)
    {
        updateMenuVisibility(enable, "computeTestingSaveResultsAction");
        updateMenuVisibility(enable, "computeResultsCompareAction");
        updateMenuVisibility(enable, "computeResultsConfigEditorAction");
    }

    protected static void updateMenuVisibility(boolean enable, String actionName)
    {
        // If the action or its menu item cannot be found, that action is skipped without any
        // error.
        BrowserAction action = BrowserAction.findAction("", actionName);
        if (action != null) {
            JMenuItem item = Browser.getBrowserFrame().findMenuForAction(action);
            if (item != null) {
                item.setVisible(enable);
                // When the item sits in a submenu's popup, the submenu itself is shown or hidden
                // too, and that also hides or shows any other items in it.
                Container parent = item.getParent();
                if (parent instanceof JPopupMenu) {
                    Component invoker = ((JPopupMenu)parent).getInvoker();
                    if (invoker instanceof JMenu) {
                        ((JMenu)invoker).setVisible(enable);
                    }
                }
            }
        }
    }
	
    public String getTabName()
    {
        return _tabName;
    }
    
}
