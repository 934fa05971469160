package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.api.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.RtsTab;

import javax.swing.JPopupMenu;

/**
 * This class will provide the basic {@link #getName()} and {@link #getTimeWindowProvider()} methods for an {@link RtsTab} 
 * to create icons.
 * <P>
 * Methods for actions, like {@link #canCreateNodes()} and {@link #createPopupMenu(IconGlyph, IconNode)}, have
 * default implementations that return <code>false</code> or <code>null</code>.
 * Subclasses should add implementations specific to their tab
 */
public class RtsTabIconMode implements Mode
{
	/**
	 * The tab supplies only the mode name. Everything else below is a no-op default.
	 */
	RtsTab tab;
	
	public RtsTabIconMode(RtsTab tab)
	{
		this.tab = tab;
	}
	
	@Override
	public String getName()
	{
		return tab.getTabTitle();
	}

	@Override
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode iconNode)
	{
		// Returns null rather than an empty menu. Subclasses override this to offer actions.
		return null;
	}

	@Override
	public boolean canCreateNodes()
	{
		return false;
	}

	@Override
	public void doubleClickAction(IconGlyph iconGlyph, IconNode iconNode)
	{
		// Double click has no effect in this base mode.
		return;
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider()
	{
		// No time window is provided, so icons get no time range from this mode.
		return null;
	}

}
