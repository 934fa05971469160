// Stand-in for the host framework's project manager: a named object of a project stored in its own file.
package com.rma.model;

import com.rma.io.RmaFile;

import java.util.List;

public interface Manager
{
	String getName();

	String getDescription();

	RmaFile getFile();

	boolean isModified();

	/** Managers that depend on this one (deleted or copied with it). */
	List getDependentManagers();
}
