// Stand-in for the host framework's project location, under the name some callers use.
package com.rma.model;

public class p extends ProjectLocation
{
	public p(String name, String directory)
	{
		super(name, directory);
	}
}
