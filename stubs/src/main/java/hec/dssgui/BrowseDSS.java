// Stand-in for the host framework's record file browser whose chosen records go to an owner.
package hec.dssgui;

/** A record list window that hands chosen records to its owner. */
public class BrowseDSS extends ListSelection {
    public BrowseDSS(Object parent, String title, boolean remote) {
        super(parent, title, 0, 0, false, false, remote);
    }
}
