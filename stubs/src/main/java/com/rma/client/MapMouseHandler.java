// Stand-in for the host framework's map mouse handler.
package com.rma.client;

public interface MapMouseHandler
{
}
