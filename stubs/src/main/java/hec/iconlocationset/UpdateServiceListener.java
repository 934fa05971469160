// Stand-in for the host framework's listener told when the icons' data has been read again.
package hec.iconlocationset;

/** Told when the icon update service has read the icons' data. */
public interface UpdateServiceListener extends java.util.EventListener {
    void iconsUpdated();
}
