// Stand-in for the host framework's listener for an object's modified state.
package hec.event;

import rma.lang.Modifiable;

/** Told when an object becomes modified or saved. */
public interface ModifiableListener extends java.util.EventListener {
    void modifiedStateChanged(Modifiable primary, boolean isModified);
}
