/*
 * Opens one model linking editor window and reuses it while it stays visible. If the Forecast tab
 * is showing but no forecast is open, it shows an informational message instead. A new editor
 * preselects the open forecast when the Forecast tab is selected, and otherwise its own base data.
 * Hiding the editor clears the stored reference through setEditor, so the next invocation builds a
 * fresh editor.
 */
package hec2.rts.action;

import com.rma.util.I18n;

import client.RTS;
import hec2.rts.editors.modellinking.ModelLinkingEditor;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AbstractModelLinkingEditorAction extends RtsBrowserAction
{		
	public AbstractModelLinkingEditorAction(	I18n msgs, Object icon, String id )
	{
		super(msgs, icon, id);
		setNeedsProject( true );
	}
	
	private ModelLinkingEditor _editor;
	
	public void actionPerformed( ActionEvent e )
	{
		ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
		Forecast forecast = ft.getForecast();
		// The selected tab is compared by identity with the forecast tab, so any other selected
		// tab counts as not being on the Forecast tab.
		boolean onForecastTab = RTS.getBrowserFrame().getTabbedPane().getSelectedComponent() == ft;
		
		//if the Forecast tab is selected, but no forecast is open, then pop up an informational message
		if( onForecastTab && forecast == null )
		{
			JOptionPane.showMessageDialog( 
				RTS.getBrowserFrame(),
				"Please open a Forecast to perform Model Linking for",
				"No Forecast", 
				JOptionPane.INFORMATION_MESSAGE );
				return;
		}
		
		// The editor is reused only while visible; a hidden editor has already set _editor to null
		// through its setVisible override.
		if( _editor != null && _editor.isVisible() )
		{
			// A minimized editor is restored before being brought to the front.
			if( _editor.getState() == JFrame.ICONIFIED )
				_editor.setState( JFrame.NORMAL );
			_editor.toFront();
		}
		else
		{
			_editor = new ModelLinkingEditor()
			{
				public void setVisible( boolean visible )
				{
					super.setVisible( visible );
					// Every hide, however it happens, drops the action's reference so the closed
					// editor is not reused.
					if( visible == false )
						setEditor( AbstractModelLinkingEditorAction.this, null );
				}
			};
			_editor.fillForm();
			
			//if the Forecast tab is selected, then select its open forecast
			if (onForecastTab && forecast != null)
			{
				_editor.setSelectedForecast( forecast );
			}
			else
			{
				// When the open forecast is not used, the editor's own base data becomes the
				// selection.
				_editor.setSelectedForecast( _editor.getBaseData() );
			}
			_editor.setVisible( true );
		}
	}
	/**
	 * Lets the anonymous editor subclass write the enclosing action's private field, and returns
	 * the editor it stored, which may be null.
	 */
	static ModelLinkingEditor setEditor( AbstractModelLinkingEditorAction me,
		ModelLinkingEditor i_Editor ) 
	{
		me._editor = i_Editor;
		return i_Editor;
	}
}
