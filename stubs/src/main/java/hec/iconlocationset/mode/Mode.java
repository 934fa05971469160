// Stand-in for the host framework's icon mode: how a map tab lets the user act on icons.
package hec.iconlocationset.mode;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

/** What a map tab does with its icons: popup menu, double click, default action, time window. */
public interface Mode {
    /** The module (tab) name. */
    String getName();

    default JPopupMenu createPopupMenu(IconGlyph glyph, IconNode node) {
        return null;
    }

    default boolean canCreateNodes() {
        return false;
    }

    default void doubleClickAction(IconGlyph glyph, IconNode node) {
        Action a = getDefaultAction(glyph, node);
        if (a != null) {
            a.actionPerformed(new java.awt.event.ActionEvent(glyph, java.awt.event.ActionEvent.ACTION_PERFORMED, "default"));
        }
    }

    default Action getDefaultAction(IconGlyph glyph, IconNode node) {
        return null;
    }

    default TimeWindowProvider getTimeWindowProvider() {
        return null;
    }
}
