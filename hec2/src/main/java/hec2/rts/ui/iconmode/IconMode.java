/*
 * Base class for map icon modes that supplies shared popup menu pieces and double-click handling.
 * Subclasses give the mode name and the default action. addScripts and adddViewPhotoAndDocs use
 * that name to choose which scripts and photos a node offers in this mode, and doubleClickAction
 * runs whatever getDefaultAction returns.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.PhotoViewerIcon;
import hec.script.ScriptInfo;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import rma.swing.RmaJPopupMenu;

public abstract class IconMode {
	
    public abstract String getName();

    protected void addScripts(RmaJPopupMenu popupMenu, IconNode node) {
		List scriptInfoList = node.getScriptInfoList();
		if (scriptInfoList != null) {
			String modeName = getName();
			// One separator is added, just before the first matching script, so a node with no
			// matching script gets none.
			boolean addSep = true;
			for (int j = 0; j < scriptInfoList.size(); j++) {
				ScriptInfo scriptInfo = (ScriptInfo) scriptInfoList.get(j);
				
				// A script that lists the current mode name twice gets two menu entries, because
				// each match adds one.
				for (int i = 0; i < scriptInfo.modeNames.length; i++) {
					// If any mode names match current mode (ignore case) and displayName is not empty
					if (!scriptInfo.displayName.isEmpty() && modeName.equalsIgnoreCase(scriptInfo.modeNames[i])) {
						if (addSep) {
							popupMenu.addSeparator();
							addSep = false;
						}
						popupMenu.add(new ScriptAction(scriptInfo));
					}
				}
			}
		}
	}

    public boolean canCreateNodes() {
        return false;
    }

    protected void adddViewPhotoAndDocs(RmaJPopupMenu popupMenu, IconNode node, IconGlyph iconGlyph) {
        if (node.hasPhotos()) {
            List photoNameList = node.getPhotoNameList(getName());
            if (photoNameList.size() > 0) {
                popupMenu.addSeparator();

                // Check for at least having photo viewer icon
                Icon icon = node.getIcon();
                // When a glyph is given, its icon replaces the node's own icon in deciding whether
                // Show Default appears.
                if (iconGlyph != null)
                    icon = iconGlyph.getIcon(node);
                if (icon instanceof PhotoViewerIcon) {
                    JMenuItem showDefault = new JMenuItem("Show Default");
                    showDefault.addActionListener(new ShowDefaultAction(node, iconGlyph));
                    showDefault.setName(node.getName());
                    popupMenu.add(showDefault);
                }

                for (int i = 0; i < photoNameList.size(); i++) {
                    String photoName = (String) photoNameList.get(i);
                    popupMenu.add(new ViewNodePhotoAction(photoName, node, iconGlyph));
                }
            }
        }
    }

	public abstract Action getDefaultAction(IconGlyph iconGlyph, IconNode selectedNode);
	
	public void doubleClickAction(IconGlyph glyph, IconNode startNode) {
		Action defaultAction = getDefaultAction(glyph, startNode);
		if(defaultAction != null) {
			// The action receives a null event, so default actions must not depend on it.
			defaultAction.actionPerformed(null);
		}
	}
}
