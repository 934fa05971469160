/*
 * Opens a new PanelEditor, owned by the top window, around a ForecastDefaultTimeWindowPanel each
 * time the action fires. It uses a fixed size and the default time window title. The stored editor
 * is replaced on every invocation.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import client.RtsI18n;
import hec2.rts.editors.ForecastDefaultTimeWindowPanel;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;

import rma.swing.RmaJFrame;

public class DefaultTimeWindowAction extends BrowserAction
{
	/** Constructor. */
	public DefaultTimeWindowAction( )
	{
		super(	RtsI18n.getI18n( "RtsFrame.Editor.DefaultTimeWindow" ),
				null,				// icon
				"defaultTimeWindowAction" );
		setNeedsProject( true );

	}

	public void actionPerformed( ActionEvent e )
	{
		_keyEditor = new PanelEditor( RmaJFrame.getTopWindow(), false )
			{
				public int getButtonCmdPanelButtons()
				{
					return 12;
				}
			};

		ForecastDefaultTimeWindowPanel fdtwp = new ForecastDefaultTimeWindowPanel( _keyEditor );
		// The panel is filled with a null argument before being added to the editor.
		fdtwp.fillPanel(null);

		_keyEditor.addPanel( fdtwp );
		_keyEditor.pack();
		// Set after pack, so the packed size is overridden and the editor always opens at 320 by
		// 200.
		_keyEditor.setSize(320, 200);
		_keyEditor.setTitle( RtsI18n.getI18n( "DefaultTimeWindow.Editor.Title" ).getText() );
		Watershed watershed  = (Watershed)Browser.getBrowserFrame().getCurrentProject();
		_keyEditor.setVisible( true );
    }

	private PanelEditor _keyEditor;
}
