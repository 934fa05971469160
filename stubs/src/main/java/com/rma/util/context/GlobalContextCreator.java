// Stand-in for the host framework's service that builds the application's global context lookup.
// An application registers its implementation in META-INF/services/com.rma.util.context.GlobalContextCreator.
package com.rma.util.context;

import rma.util.lookup.Lookup;

public interface GlobalContextCreator
{
	Lookup createGlobalContext();
}
