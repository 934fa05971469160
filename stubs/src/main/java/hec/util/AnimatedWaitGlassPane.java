// Stand-in for the host framework's busy glass pane: while active it dims the window, swallows
// mouse input and shows a turning wheel with a message.
package hec.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

public class AnimatedWaitGlassPane extends JComponent
{
	private int _step;
	private Color _color = Color.GRAY;
	private String _message = "";
	private final Timer _timer = new Timer(100, e -> {
		_step = (_step + 1) % 12;
		repaint();
	});

	public AnimatedWaitGlassPane()
	{
		addMouseListener(new MouseAdapter()
		{
		});
		setOpaque(false);
	}

	public void setActive(boolean active)
	{
		if (active)
		{
			_timer.start();
		}
		else
		{
			_timer.stop();
		}
		setVisible(active);
	}

	public void setColor(Color color)
	{
		_color = color;
		repaint();
	}

	public void setMessage(String message)
	{
		_message = message == null ? "" : message;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setComposite(AlphaComposite.SrcOver);
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		for (int i = 0; i < 12; i++)
		{
			double a = Math.PI * 2 * i / 12;
			g2.setColor((i == _step) ? _color.darker() : _color);
			g2.fillOval(cx + (int) (20 * Math.cos(a)) - 3, cy + (int) (20 * Math.sin(a)) - 3, 6, 6);
		}
		g2.setColor(Color.BLACK);
		int w = g2.getFontMetrics().stringWidth(_message);
		g2.drawString(_message, cx - w / 2, cy + 40);
		g2.dispose();
	}
}
