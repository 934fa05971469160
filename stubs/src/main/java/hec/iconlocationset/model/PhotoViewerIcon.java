// Stand-in for the host framework's icon image that marks a location with photos.
package hec.iconlocationset.model;

/** The icon drawn for a location that has photos. */
public class PhotoViewerIcon extends javax.swing.ImageIcon {
    public PhotoViewerIcon(String file) {
        super(file);
    }
}
