// Stand-in for a drop-down button (a button with a menu arrow); the served swingx has none.
package org.jdesktop.swingx;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with an arrow at its right end. A press on the arrow, or anywhere on a button that has
 * no action, shows the popup menu below the button; a press elsewhere runs the action.
 */
public class JXDropButton extends JButton
{
	private static final int ARROW_WIDTH = 16;
	private JPopupMenu _popupMenu;

	public JXDropButton(String text)
	{
		super(text);
		init();
	}

	public JXDropButton(Action action, JPopupMenu popupMenu)
	{
		super(action);
		_popupMenu = popupMenu;
		init();
	}

	private void init()
	{
		Insets m = getMargin();
		if (m != null)
		{
			setMargin(new Insets(m.top, m.left, m.bottom, m.right + ARROW_WIDTH));
		}
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (isEnabled() && _popupMenu != null && (getAction() == null || e.getX() >= getWidth() - ARROW_WIDTH))
				{
					getModel().setArmed(false);
					getModel().setPressed(false);
					_popupMenu.show(JXDropButton.this, 0, getHeight());
					e.consume();
				}
			}
		});
	}

	@Override
	protected void fireActionPerformed(java.awt.event.ActionEvent event)
	{
		if (_popupMenu != null && _popupMenu.isVisible())
		{
			return;
		}
		super.fireActionPerformed(event);
	}

	public JPopupMenu getPopupMenu()
	{
		return _popupMenu;
	}

	public void setPopupMenu(JPopupMenu popupMenu)
	{
		_popupMenu = popupMenu;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int x = getWidth() - ARROW_WIDTH / 2 - 4;
		int y = getHeight() / 2 - 2;
		g.setColor(isEnabled() ? getForeground() : java.awt.Color.GRAY);
		g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y, y, y + 5 }, 3);
	}
}
