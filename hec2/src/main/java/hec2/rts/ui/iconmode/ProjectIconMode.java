/*
 * Gives the project tab's icon behavior, which edits nodes rather than plotting data. It may
 * create nodes, offers no time window, and opens the property editor on double-click. Its menu
 * holds edit, rename, move and copy entries. Paste and delete are added only when the project set
 * through setProject holds at least one icon location set, and both use the first one.
 */
package hec2.rts.ui.iconmode;

import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.api.Mode;
import hec.iconlocationset.action.DeleteNodePropertiesAction;
import hec.iconlocationset.action.EditNodePropertiesAction;
import hec.iconlocationset.action.MoveIconAction;
import hec.iconlocationset.action.PasteIconAction;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import hec2.rts.ui.RtsProjectTab;

import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

/**
 * Defines the RTS project icon behavior
 */
public class ProjectIconMode implements Mode
{
	RtsProjectTab tab = null;
	Project project = null;
	/**
	 * Name of the node that the paste entry looks up; it starts empty.
	 */
	String copiedNodeName = "";
	
	public ProjectIconMode(RtsProjectTab tab)
	{
		this.tab = tab;
	}
	
	@Override
	public String getName()
	{
		return tab.getTabTitle();
	}
	
	public void setProject(Project project)
	{
		this.project = project;
	}

	@Override
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode iconNode)
	{
        MapApplicationFrame f = (MapApplicationFrame) AppDaddy.getFrame();
        // Falls back to the application frame's map panel when the glyph has none.
        MapPanel mapPanel = iconGlyph.getMapPanel() != null ? iconGlyph.getMapPanel() : f.getMapPanel();

        JPopupMenu popup = new RmaJPopupMenu(iconNode.getName());
        JMenuItem menuTitle = new JMenuItem(iconNode.getName());
        popup.add(menuTitle);
        popup.addSeparator();
        
        popup.add(new EditNodePropertiesAction(mapPanel, this, iconNode));
        
        JMenuItem renamePopup = new JMenuItem("Rename");
        
        IconNode iconNodeFinal = iconNode;
        IconGlyph iconGlyphFinal = iconGlyph;
        final Mode iconModule = iconGlyph.getMode();

        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        // Unlike the plotting modes, the module is set even when it is already current.
        iconLocationSet.setCurrentModule(iconModule);
        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());
        
        ActionListener al = new RenameNodeListener(this, iconNodeFinal, iconGlyphFinal, mapPanel);
        renamePopup.addActionListener(al);
        
        popup.add(renamePopup);
        
        popup.add(new MoveIconAction(mapPanel, this, iconNode));
        
        //copy
        List<IconLocationSet> managers = project != null ? project.getManagerListForType(IconLocationSet.class) : (List<IconLocationSet>)Collections.EMPTY_LIST;
        // Without a project, managers is the empty list, so only copy is offered; the copy entry
        // itself is added in every case.
        popup.add(new CopyAction(this, iconNode.getName()));
        if (managers != null && !managers.isEmpty())
        {
             //paste
            IconLocationSet set = managers.get(0);
            // Paste looks up the copied name in the first set only, and delete also acts on that
            // set.
            popup.add(new PasteIconAction(set.findNode(copiedNodeName), iconNode));
            popup.add(new DeleteNodePropertiesAction(managers.get(0), iconNode));
        }

        return popup;
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider()
	{
		return null;
	}

	@Override
	public boolean canCreateNodes()
	{
		return true;
	}

	@Override
	public void doubleClickAction(IconGlyph iconGlyph, IconNode iconNode)
	{
        // Uses the glyph's panel directly, without the frame fallback used for the menu, and runs
        // the editor with a null event.
        EditNodePropertiesAction ense = new EditNodePropertiesAction(iconGlyph.getMapPanel(), this, iconNode);
        ense.actionPerformed(null);
	}
}
