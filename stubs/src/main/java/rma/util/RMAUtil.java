// Stand-in for the host framework's Swing helpers: window lookup and modified-state propagation.
package rma.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import rma.lang.Modifiable;

public final class RMAUtil
{
	private RMAUtil()
	{
	}

	/** The window of a component; for a menu item, the window of the component that shows its menu. */
	public static Window getWindow(Component c)
	{
		Component comp = c;
		while (comp != null)
		{
			if (comp instanceof Window)
			{
				return (Window) comp;
			}
			comp = comp instanceof JPopupMenu ? ((JPopupMenu) comp).getInvoker() : comp.getParent();
		}
		return null;
	}

	/** Marks the nearest modifiable parent of the component as modified. */
	public static void setParentModified(Component c)
	{
		for (Container p = c == null ? null : c.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				return;
			}
		}
	}

	/** Marks every modifiable component below the container as unmodified. */
	public static void setChildrenUnmodified(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof Modifiable)
			{
				((Modifiable) child).setModified(false);
			}
			if (child instanceof Container)
			{
				setChildrenUnmodified((Container) child);
			}
		}
	}

	/** The first button of the class below the container whose text is the given text, or null. */
	public static AbstractButton findButtonFromText(Class<? extends AbstractButton> cls, String text, Container c)
	{
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
			if (cls.isInstance(child) && text.equals(((AbstractButton) child).getText()))
			{
				return (AbstractButton) child;
			}
			if (child instanceof Container)
			{
				AbstractButton b = findButtonFromText(cls, text, (Container) child);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	/** The first button or menu item below the container whose action is of the class, or null. */
	public static Component getComponentByAction(Container c, Class<?> actionClass)
	{
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
			if (child instanceof AbstractButton && actionClass.isInstance(((AbstractButton) child).getAction()))
			{
				return child;
			}
			if (child instanceof Container)
			{
				Component found = getComponentByAction((Container) child, actionClass);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public static void setWindowAlwaysOnTop(Window w, boolean onTop)
	{
		if (w != null)
		{
			w.setAlwaysOnTop(onTop);
		}
	}
}
