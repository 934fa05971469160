// Stand-in for the host framework's listener to every project's open/close/save.
package com.rma.event;

public interface StaticProjectListener extends ProjectListener
{
}
