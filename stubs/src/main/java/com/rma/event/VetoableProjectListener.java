// Stand-in for the host framework's vetoable project listener.
package com.rma.event;

import java.util.EventListener;

public interface VetoableProjectListener extends EventListener
{
	void checkProjectEvent(VetoableProjectEvent event) throws ProjectVetoException;
}
