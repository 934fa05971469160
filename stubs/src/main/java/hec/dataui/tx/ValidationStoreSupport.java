// Stand-in for the host framework's holder of the validation store thread factory.
package hec.dataui.tx;

import rma.util.lookup.Lookup;

/** Finds the validation store thread factory registered as a service (null when none). */
public class ValidationStoreSupport {
    public static IValidationStoreThreadFactory getValidationStoreThreadFactory() {
        return Lookup.getDefault().lookup(IValidationStoreThreadFactory.class);
    }
}
