// Stand-in for the host framework's stream alignment container: the manager that holds a
// project's stream alignment (its streams, drawn as a map layer).
package com.rma.model;

public interface StreamAlignmentContainer extends Manager, hec.map.streamAlignment.StreamAlignmentIfc
{
	/** Reads the alignment from its file again. */
	boolean reload();

	boolean saveData();
}
