// Stand-in for the host framework's data editor type that a tree node may open.
package com.rma.editors;

public interface DataEditor
{
}
