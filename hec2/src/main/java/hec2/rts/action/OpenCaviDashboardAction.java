/*
 * Opens a new dashboard through the shared CaviDashboardUtility instance, either when the action
 * fires or when the class is run on its own through main.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;
import hec2.rts.dashboard.CaviDashboardUtility;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class OpenCaviDashboardAction extends BrowserAction {
	private static final Logger LOGGER = Logger.getLogger(OpenCaviDashboardAction.class.getName());
    
	public OpenCaviDashboardAction(ForecastModelsPanel forecastModelsPanel) {
        super(RtsI18n.getI18n("ForecastTab.Button.CaviDashboard"),
              null,
              "openCaviDashboard");
        // Clears any accelerator key, so the action has no keyboard shortcut.
        this.putValue(AbstractAction.ACCELERATOR_KEY, null);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	CaviDashboardUtility caviDashboardUtility = CaviDashboardUtility.getInstance();
    	caviDashboardUtility.openNewCaviDashboard();
    }

    /**
     * Does the same as actionPerformed, but runs without an ActionEvent or a browser frame event.
     */
    public static void main(String[] args) {
    	CaviDashboardUtility caviDashboardUtility = CaviDashboardUtility.getInstance();
    	caviDashboardUtility.openNewCaviDashboard();
	}
    
}
