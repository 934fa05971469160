// Stand-in for the host framework's receiver of records chosen in a data browser.
package hec.ui.browser;

import hec.dssgui.IBrowseDSSParent;

/** Receives records chosen in a data browser. */
public interface IBrowseCallback extends IBrowseDSSParent {
}
