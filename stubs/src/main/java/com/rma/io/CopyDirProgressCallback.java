// Stand-in for the host framework's progress callback of a directory copy.
package com.rma.io;

public interface CopyDirProgressCallback
{
	/** Told of each file copied. */
	void fileCopied(String src, String dest);
}
