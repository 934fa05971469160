// Stand-in for the host framework's plug-in loader under its other name: the same loader as
// rma.util.PlugInLoader.
package com.rma.util;

import rma.util.PlugInLoader;

public class PluginLoader extends PlugInLoader
{
	protected PluginLoader()
	{
	}
}
