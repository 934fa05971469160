/*
 * Menu action that opens a modal QualityColorBarEditor on the current watershed's icon quality
 * string. Through the IQualityColorBar callback, an edited string is stored back on the watershed.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec.dssmapgui.client.IQualityColorBar;
import hec.dssmapgui.client.QualityColorBarEditor;

import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;

public class IconQualityColorsAction extends BrowserAction
    implements IQualityColorBar
{
    QualityColorBarEditor _editor;
    /**
     * Static, so it is shared by all instances; the default is replaced by the watershed's string
     * whenever the action runs.
     */
    static String _qualityInfo = "No Report Time,3,No Report,Magenta";
    
    public IconQualityColorsAction()
    {
        super( RtsI18n.getI18n("IconQualityColors.Menu"), null, "iconQualityColorsAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
        _qualityInfo = watershed.getIconQualityInformation();
        // A new editor is built on each call, with this action passed as its IQualityColorBar.
        _editor = new QualityColorBarEditor(this, Browser.getBrowserFrame(), _qualityInfo);
        _editor.setEditable(true);
        _editor.setLocation(200,200);
        _editor.setModal(true);
        // The editor is modal, so this call returns only after the editor is closed.
        _editor.setVisible(true);
    }

    /**
     * Updates both the shared static copy and the current watershed.
     */
    public void setIconQualityInformation(String qualityInfo)
    {
        _qualityInfo = qualityInfo;
        Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
        watershed.setIconQualityInformation(qualityInfo);
    }

}
