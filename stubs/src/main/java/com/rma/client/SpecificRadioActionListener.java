// Stand-in for the host framework's date slider action: opens an animation window that steps the
// date of its date progress listeners (those added here and the animatable layers of the active
// map).
package com.rma.client;

import com.rma.animation.dialogs.AbstractDateSliderDialog;
import com.rma.animation.event.DateProgressListener;
import com.rma.editors.TimeWindowEditor2;

import hec.map.MapPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class SpecificRadioActionListener extends AbstractAction
{
	private final List<DateProgressListener> _listeners = new ArrayList<>();
	private AbstractDateSliderDialog _dialog;

	public SpecificRadioActionListener()
	{
		super("Animate");
	}

	public void addDateProgressListener(DateProgressListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
			if (_dialog != null)
			{
				_dialog.addDateProgressListener(listener);
			}
		}
	}

	public void removeDateProgressListener(DateProgressListener listener)
	{
		_listeners.remove(listener);
		if (_dialog != null)
		{
			_dialog.removeDateProgressListener(listener);
		}
	}

	/** The animation window for the listeners. */
	protected AbstractDateSliderDialog createDateSliderDialog(List listeners, String title)
	{
		return new TimeWindowEditor2(Browser.getBrowserFrame(), listeners, title);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		List<DateProgressListener> all = new ArrayList<>(_listeners);
		BrowserFrame frame = Browser.getBrowserFrame();
		MapPanel panel = frame == null ? null : frame.getMapPanel();
		if (panel != null)
		{
			List<Object> glyphs = new ArrayList<>();
			glyphs.addAll(panel.managerGlyphList());
			glyphs.addAll(panel.backGroundGlyphList());
			glyphs.addAll(panel.glyphList());
			for (Object g : glyphs)
			{
				if (g instanceof DateProgressListener && !all.contains(g))
				{
					all.add((DateProgressListener) g);
				}
			}
		}
		if (_dialog != null)
		{
			_dialog.dispose();
		}
		_dialog = createDateSliderDialog(all, "Animation");
		_dialog.setLocationRelativeTo(frame);
		_dialog.setVisible(true);
	}
}
