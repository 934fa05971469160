/*
 * Hosts a PostOperationsPanel in a frame, passing run actions through to it and, in fillForm,
 * titling the window with the forecast's name before giving the panel the parameter map.
 */
package hec2.rts.editors;

import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Action;

import rma.swing.RmaJFrame;

public class ForecastPostEditor extends RmaJFrame {

	private PostOperationsPanel _postPanel;

	public ForecastPostEditor(TimeZone timeZone) {
		getContentPane().setLayout(new BorderLayout());

		_postPanel = new PostOperationsPanel(timeZone);
		getContentPane().add(_postPanel, BorderLayout.CENTER);
	}

	public void setRunSelectedMappingsAction(Action action) {
		_postPanel.setRunSelectedMappingsAction(action);
	}

	public void setRunFullMappingsAction(Action action) {
		_postPanel.setRunFullMappingsAction(action);
	}

	public void fillForm(Map<Object, Object> params) {
		// The map must hold a Forecast under "FORECAST"; a missing entry fails on getName.
		Forecast forecast = (Forecast) params.get("FORECAST");

		String title = "Forecast Post: " + forecast.getName();
		setTitle(title);

		_postPanel.fillForm(params);
	}
}
