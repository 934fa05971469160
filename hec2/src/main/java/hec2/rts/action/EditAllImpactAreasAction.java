/*
 * Opens an editor over the impact area data list, building it on first use and reusing it
 * afterwards. Each time, it points the editor at the project's first stream alignment, refills the
 * form and shows it centred on the browser frame. The wait cursor is restored in a finally block,
 * so a failure while building or filling the editor still leaves the default cursor.
 */
package hec2.rts.action;

import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.client.ImpactAreaLocationsEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

public class EditAllImpactAreasAction extends BrowserAction
{
	public EditAllImpactAreasAction()
	{
		super(RtsI18n.getI18n("EditAllImpactAreas.Menu"), null, "editAllImpactAreasAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		browserFrame.setWaitCursor();
		try
		{
			// Later invocations skip this block and only refresh the alignment and contents of the
			// cached window.
			if (_iale == null)
			{
				CommonDataList dataList = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
				Window window = RmaJFrame.getTopWindow();
                // The editor is owned by the top window's JFrame, or by none when there is no frame.
                while(window != null && !(window instanceof JFrame))
                    window = window.getOwner();
                _iale = new ImpactAreaLocationsEditor((JFrame)window, false, dataList);
			}
			// The alignment is set again on every invocation, before fillForm, and may be null
			// when there is no project or no alignment.
			_iale.setAlignment(getStreamAlignment());
			_iale.fillForm();
			_iale.setLocationRelativeTo(Browser.getBrowserFrame());
			_iale.setVisible(true);
		}
		finally
		{
			browserFrame.setDefaultCursor();
		}
	}

	/**
	 *  Get the alignment manager with the current alignment
	 *
	 *@return    The streamAlignment value
	 */
	public StreamAlignmentIfc getStreamAlignment()
	{
		StreamAlignmentIfc align = null;
		Project p = Browser.getBrowserFrame().getCurrentProject();
		if(p == null)
			return null;
		// Only the first manager of the StreamAlignmentContainer type is used; an empty list gives
		// null.
		List aligns = p.getManagerListForType(StreamAlignmentContainer.class);
		if (aligns.size() > 0)
		{
			align = (StreamAlignmentIfc)aligns.get(0);
		}
		return align;
	}

	/**
	 * Cached editor; null until the first invocation.
	 */
	private ImpactAreaLocationsEditor _iale;
}
