// Stand-in for the host framework's drawing attributes of icon location set layers.
package hec.iconlocationset.map;

import hec.map.ModelDrawingAttributeSet;

/** Drawing attributes of icon layers. */
public class IconLocationSetAttributeSet extends ModelDrawingAttributeSet {
    public IconLocationSetAttributeSet() {
        super("IconLocationSetAttributeSet");
    }
}
