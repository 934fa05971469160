package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.watershed.client.ConditionEditor;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;

import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

public class ConfigurationEditorAction extends BrowserAction
{
	/** Constructor. */
	public ConfigurationEditorAction()
	{
		super( RtsI18n.getI18n( "ConfigurationEditor.Menu" ),
			   null,		// icon
			   "configurationEditorAction" );
		setNeedsProject( true );
	}

	/**
	 * A new editor replaces the stored one when the top window or one of its owners is a JFrame,
	 * or when none is stored yet. The current
	 * project must be a Watershed for the condition list cast. The cursor is reset in finally even
	 * if opening fails.
	 */
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			Window win = RmaJFrame.getTopWindow();
			while( win != null && !( win instanceof JFrame ) )
				win = win.getOwner();
			if( win instanceof JFrame || _conditionEditor == null )
				_conditionEditor = new ConditionEditor( (JFrame)win, true, false, false );
			Watershed watershed  = (Watershed)Project.getCurrentProject();
			_conditionEditor.setConditionList( 
				(ConditionContainer)watershed.getCommonDataList( 
					Condition.class.getName() ) );
			_conditionEditor.fillForm();
			_conditionEditor.setVisible( true );
		} 
		finally
		{
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
	private ConditionEditor	_conditionEditor;
}
