/*
 * Browser tree filter whose test returns true for nodes whose user object text starts with the
 * filter text, ignoring case. For example, the filter "ab" matches a node shown as "Abc River". An
 * empty filter matches every node.
 */
package hec2.rts.editors.modellinking;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

class NamePrefixFilter extends BrowserTreeFilter {
	final ModelLinkingBrowser.FilterLocationsDlg dialog;
	final String filterText;
	
	NamePrefixFilter(final ModelLinkingBrowser.FilterLocationsDlg dialog, final ModelLinkingBrowser.FilteredTreeTable table, final String filterText) {
		super(dialog.browser, table);
		this.dialog = dialog;
		this.filterText = filterText;
	}
	
	public boolean shouldBeFiltered(final AbstractMutableTreeTableNode node) {
          return node.getUserObject().toString().toLowerCase().startsWith(filterText.toLowerCase());
	}
}
