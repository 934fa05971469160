/*
 * Applies the same directories-first, lowercased-name ordering to FolderDiffPanel.IdentifierNode
 * elements, unwrapping each node's identifier before comparing.
 */
package hec2.rts.plugins.teaming.util;

import hec.io.Identifier;

import hec2.rts.plugins.teaming.ui.FolderDiffPanel;

import java.util.Comparator;

public class IdentifierNodeComparator implements Comparator
{
	public int compare( Object node1, Object node2 )
	{
		// Both arguments must be IdentifierNode instances, since the raw Comparator accepts any
		// Object and the cast throws ClassCastException otherwise.
		Identifier id1 = ((FolderDiffPanel.IdentifierNode)node1).getIdentifier();
		Identifier id2 = ((FolderDiffPanel.IdentifierNode)node2).getIdentifier();
		if ( id1.isDirectory() && ! id2.isDirectory() )
		{
			return -1;
		}
		else if ( ! id1.isDirectory() && id2.isDirectory() )
		{
			return 1;
		}
		else
		{
			return id1.getName().toLowerCase().compareTo(id2.getName().toLowerCase());
		}
	}
}
