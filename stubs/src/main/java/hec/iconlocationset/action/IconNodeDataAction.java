// Stand-in for the host framework's icon action that shows an icon's data in a table.
package hec.iconlocationset.action;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

/** Tabulates the icon's data sets (active or all) for the time window. */
public class IconNodeDataAction extends TabulateIconAction {
    public IconNodeDataAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(set, node, twp, justActive);
    }
}
