/*
 * Shows a forecast run editor: a PanelEditor that holds one ForecastRunEditorPanel. A new editor
 * and panel are built when none exists or the previous one is hidden; an editor still on screen is
 * simply shown again. The editor disposes itself on close, and its dispose override cleans up the
 * panel first.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.editors.ForecastRunEditorPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.WindowConstants;

public class ForecastRunEditorAction extends BrowserAction
{
	public ForecastRunEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ForecastRun"), null, "forecastRunEditorAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (_forecastRunEditor == null || !_forecastRunEditor.isVisible())
		{
			_forecastRunEditor = new PanelEditor(Browser.getBrowserFrame(), false)
			{
				// The panel's cleanup runs before the window itself is disposed.
				public void dispose()
				{
					_panel.cleanup();
					super.dispose();
				}
			};
			_panel = new ForecastRunEditorPanel(_forecastRunEditor);

			_forecastRunEditor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			_forecastRunEditor.addPanel(_panel);
			// The editor opens at 800 by 800 pixels and cannot be shrunk below 600 by 600.
			_forecastRunEditor.setSize(800, 800);
			_forecastRunEditor.setMinimumSize(new Dimension(600, 600));
			_forecastRunEditor.setLocation();
		}
		_forecastRunEditor.setVisible(true);
	}

	private PanelEditor _forecastRunEditor;
	private ForecastRunEditorPanel _panel;
}
