package hec2.rts.action;

import hec.event.MapGlyphListener;
import hec.map.MapGlyph;

/**
 * Told when a layer is added to or removed from the current map window: the animation dialog
 * action is enabled again only if the window still holds something to animate.
 */
class MapGlyphChangeListener implements MapGlyphListener
{
	final AnimationDialogAction action;

	MapGlyphChangeListener(AnimationDialogAction action)
	{
		this.action = action;
	}

	public void mapGlyphAdded(MapGlyph glyph)
	{
		checkForAnimationGlyph();
	}

	public void mapGlyphRemoved(MapGlyph glyph)
	{
		checkForAnimationGlyph();
	}

	private void checkForAnimationGlyph()
	{
		if (AnimationDialogAction.getCurrentMapWindow(action) != null)
		{
			action.checkForAnimationGlyph();
		}
	}
}
