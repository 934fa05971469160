/*
 * Shows a stream alignment report dialog, which is created on the first invocation and reused
 * after that. The alignment comes from the active map window's StreamAlignmentGlyph when one is
 * found, and otherwise from the project's first stream alignment manager proxy. The wait cursor
 * shows while the dialog is prepared.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;

import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;

import client.RtsI18n;
import hec2.watershed.client.StreamAlignmentReportDialog;

import java.awt.event.ActionEvent;
import java.util.List;

public class CompPtReportAction extends BrowserAction
{
	/** Constructor. */
	public CompPtReportAction( )
	{
		super(	RtsI18n.getI18n( "Report.Menu.ComputationPoint" ),
				null,							// icon
				"compPtReport" );				// id
		setNeedsProject( true );
	}

	public void actionPerformed( ActionEvent e )
	{
		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			if( _cpr == null )
				_cpr = new StreamAlignmentReportDialog();

			// The alignment is looked up again on each invocation, so the report follows the map
			// that is active now; it may be null.
			_cpr.setAlignment( findAlignment() );
			_cpr.fillForm();
			_cpr.setVisible( true );
		}
		finally
		{
			// In finally, so the cursor is reset even if setting up the dialog throws.
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}

	private StreamAlignmentIfc findAlignment()
	{
		MapSchematic ms = Browser.getBrowserFrame().getActiveMapWindow();
		if( ms != null )
		{
			StreamAlignmentGlyph mg =
				(StreamAlignmentGlyph)ms.getMapPanel().
					findGlyphOfClass( StreamAlignmentGlyph.class.getName() );
			if( mg != null )
				return (StreamAlignmentIfc)mg.getMap();
		}
		// Fallback path: the first proxy in the list is loaded with loadManager, and null is
		// returned if the project has none.
		List proxies = Browser.getBrowserFrame().getCurrentProject().
			getManagerProxyListForType( StreamAlignmentIfc.class.getName() );

		if( proxies.size() > 0 )
		{
			ManagerProxy p = (ManagerProxy)proxies.get( 0 );
			return (StreamAlignmentIfc)p.loadManager();
		}
		else
		{
			return null;
		}
	}

	private StreamAlignmentReportDialog _cpr;
}
