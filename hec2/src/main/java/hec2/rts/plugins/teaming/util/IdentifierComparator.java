/*
 * Orders identifiers with directories ahead of non-directories, then by lowercased name within
 * each group; e.g. folder "Zeta" sorts before file "alpha".
 */
package hec2.rts.plugins.teaming.util;

import hec.io.Identifier;

import java.util.Comparator;

public class IdentifierComparator implements Comparator<Identifier>
{
	public int compare(Identifier id1, Identifier id2)
	{
		if(id1.isDirectory() && !id2.isDirectory())
		{
			return -1;
		}
		else if ( !id1.isDirectory() && id2.isDirectory() )
		{
			return 1;
		}
		else
		{
			return id1.getName().toLowerCase().compareTo(id2.getName().toLowerCase());
		}
	}
}
