/*
 * A DependencyRemover whose map and manager removal checks both return false for every dependency.
 */
package hec2.rts.ui;

import com.rma.client.DependencyRemover;

public class RemovalExemptBase extends DependencyRemover {
    protected boolean shouldRemoveDepMap(Object dependency) {
        return false;
    }

    protected boolean shouldRemoveDepManager(Object dependency) {
        return false;
    }
}
