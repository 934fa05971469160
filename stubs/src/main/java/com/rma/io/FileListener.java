// Stand-in for the host framework's file change listener.
package com.rma.io;

public interface FileListener
{
}
