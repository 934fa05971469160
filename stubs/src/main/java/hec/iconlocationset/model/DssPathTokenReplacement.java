// Stand-in for the host framework's hook that fills tokens in an icon data set's record path name.
package hec.iconlocationset.model;

import java.util.List;
import javax.swing.ImageIcon;

/** Replaces tokens in record path names of icon data sets. */
public interface DssPathTokenReplacement {
    /** The path name for the data drawn in the given icon. */
    String replaceDssTokens(ImageIcon icon, String dssPathname);

    /** Every path name the tokens stand for. */
    List<String> replaceDssTokens(String dssPathname);
}
