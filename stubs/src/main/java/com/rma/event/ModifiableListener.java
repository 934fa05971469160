// Stand-in for the host framework's listener to a modified flag (the same listener as the
// data layer's).
package com.rma.event;

public interface ModifiableListener extends hec.event.ModifiableListener
{
}
