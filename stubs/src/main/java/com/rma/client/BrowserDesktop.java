// Stand-in for the host framework's desktop pane that holds the main window's map windows.
package com.rma.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;

public class BrowserDesktop extends JDesktopPane
{
	private boolean _createMapOnDoubleClick = true;
	private final List<InternalFrameListener> _frameListeners = new ArrayList<>();

	public BrowserDesktop()
	{
		// Maximizing a map that is not the selected one leaves the selection as it is.
		setDesktopManager(new DefaultDesktopManager()
		{
			@Override
			public void maximizeFrame(JInternalFrame f)
			{
				if (f.isIcon() || f.isSelected() || f.getParent() == null)
				{
					super.maximizeFrame(f);
					return;
				}
				setPreviousBounds(f, f.getBounds());
				setBoundsForFrame(f, 0, 0, f.getParent().getWidth(), f.getParent().getHeight());
			}
		});
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && _createMapOnDoubleClick && Browser.getBrowserFrame() != null)
				{
					Browser.getBrowserFrame().createMapSchematic(null);
				}
			}
		});
	}

	public void setCreateMapOnDoubleClick(boolean create)
	{
		_createMapOnDoubleClick = create;
	}

	/** Listener given to every internal frame on the desktop, now and later. */
	public void addInternalFrameListener(InternalFrameListener listener)
	{
		_frameListeners.add(listener);
		for (JInternalFrame f : getAllFrames())
		{
			f.addInternalFrameListener(listener);
		}
	}

	public void removeInternalFrameListener(InternalFrameListener listener)
	{
		_frameListeners.remove(listener);
		for (JInternalFrame f : getAllFrames())
		{
			f.removeInternalFrameListener(listener);
		}
	}

	/** The map windows on the desktop. */
	public List<MapSchematic> getMapSchematicList()
	{
		List<MapSchematic> list = new ArrayList<>();
		for (JInternalFrame f : getAllFrames())
		{
			if (f instanceof MapSchematic)
			{
				list.add((MapSchematic) f);
			}
		}
		return list;
	}

	/** Adds an internal frame and gives it the desktop's frame listeners. */
	public void addFrame(JInternalFrame frame)
	{
		for (InternalFrameListener l : _frameListeners)
		{
			frame.addInternalFrameListener(l);
		}
		add(frame);
	}
}
