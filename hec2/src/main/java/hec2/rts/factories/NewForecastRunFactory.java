/*
 * Factory for new forecast runs: its default label comes from the localized
 * ProjectTree.ForecastRunNode text, and each createCommand call returns a fresh
 * NewForecastRunCommand that is not kept.
 */
package hec2.rts.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import client.RtsI18n;
import hec2.rts.saveas.NewForecastRunCommand;

public class NewForecastRunFactory extends AbstractNewManagerFactory {
    public NewForecastRunFactory() {
        this(RtsI18n.getI18n("ProjectTree.ForecastRunNode"));
    }
	public NewForecastRunFactory(I18n diaLabel) {
		super(diaLabel);
	}

	protected AbstractNewManagerCommand createCommand(Project currentProject,
			String objectName, String objectDescription, RmaFile objectFile) {
		return new NewForecastRunCommand(currentProject, objectName,
				objectDescription, objectFile);
	}
}
