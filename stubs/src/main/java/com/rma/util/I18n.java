// Stand-in for the host framework's localized text: looks a name up in a resource bundle and
// builds labels, buttons, menus and actions from it.
//
// Bundle keys, for a name N:  N = the text (MessageFormat pattern for format());  N.ToolTip = the tool
// tip;  N.Mnemonic = the mnemonic letter;  N.Icon = a class path resource of the icon;  N.Name = a
// name or address (getName(), which falls back to the text). A missing text shows as N itself.
package com.rma.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

public class I18n
{
	private final String _name;
	private final String _bundleName;
	private ResourceBundle _bundle;

	/**
	 * @param name the name (key) of the text
	 * @param bundleName the base name of the resource bundle that holds it
	 */
	protected I18n(String name, String bundleName)
	{
		_name = name;
		_bundleName = bundleName;
	}

	private ResourceBundle bundle()
	{
		if (_bundle == null && _bundleName != null)
		{
			try
			{
				_bundle = ResourceBundle.getBundle(_bundleName);
			}
			catch (MissingResourceException e)
			{
				return null;
			}
		}
		return _bundle;
	}

	/** The bundle's value of the key, or null. */
	protected String getString(String key)
	{
		ResourceBundle b = bundle();
		if (b == null || key == null || !b.containsKey(key))
		{
			return null;
		}
		return b.getString(key);
	}

	/** The text of this name (the name itself when the bundle lacks it). */
	public String getText()
	{
		String text = getString(_name);
		return text != null ? text : _name;
	}

	/** The tool tip, or null. */
	public String getToolTipText()
	{
		return getString(_name + ".ToolTip");
	}

	/** The value under N.Name, else the text. */
	public String getName()
	{
		String name = getString(_name + ".Name");
		return name != null ? name : getText();
	}

	/** The icon named by N.Icon (a class path resource), or null. */
	public Icon getIcon()
	{
		String path = getString(_name + ".Icon");
		if (path == null || path.trim().isEmpty())
		{
			return null;
		}
		String p = path.trim();
		URL url = I18n.class.getClassLoader().getResource(p.startsWith("/") ? p.substring(1) : p);
		return url == null ? null : new ImageIcon(url);
	}

	private int getMnemonic()
	{
		String m = getString(_name + ".Mnemonic");
		return m == null || m.trim().isEmpty() ? 0 : Character.toUpperCase(m.trim().charAt(0));
	}

	/** The text with {0}, {1}... filled in by MessageFormat. */
	public String format(Object... args)
	{
		try
		{
			return MessageFormat.format(getText(), args);
		}
		catch (IllegalArgumentException e)
		{
			return getText();
		}
	}

	/** Sets the text, tool tip, mnemonic and icon of a button or menu item. */
	public void configureButton(AbstractButton b)
	{
		b.setText(getText());
		String tip = getToolTipText();
		if (tip != null)
		{
			b.setToolTipText(tip);
		}
		int m = getMnemonic();
		if (m != 0)
		{
			b.setMnemonic(m);
		}
		Icon icon = getIcon();
		if (icon != null)
		{
			b.setIcon(icon);
		}
	}

	/** Sets the name, tool tip, mnemonic and icon of an action; a null action is left alone. */
	public void configureAction(Action a)
	{
		if (a == null)
		{
			return;
		}
		a.putValue(Action.NAME, getText());
		String tip = getToolTipText();
		if (tip != null)
		{
			a.putValue(Action.SHORT_DESCRIPTION, tip);
		}
		int m = getMnemonic();
		if (m != 0)
		{
			a.putValue(Action.MNEMONIC_KEY, m);
		}
		Icon icon = getIcon();
		if (icon != null)
		{
			a.putValue(Action.SMALL_ICON, icon);
		}
	}

	private <B extends AbstractButton> B configured(B b, Object[] args)
	{
		configureButton(b);
		if (args != null && args.length > 0)
		{
			b.setText(format(args));
		}
		return b;
	}

	public JLabel createJLabel(Object... args)
	{
		JLabel label = new rma.swing.RmaJLabel(args.length > 0 ? format(args) : getText());
		String tip = getToolTipText();
		if (tip != null)
		{
			label.setToolTipText(tip);
		}
		int m = getMnemonic();
		if (m != 0)
		{
			label.setDisplayedMnemonic(m);
		}
		Icon icon = getIcon();
		if (icon != null)
		{
			label.setIcon(icon);
		}
		return label;
	}

	public JButton createJButton(Object... args)
	{
		return configured(new JButton(), args);
	}

	public JCheckBox createJCheckBox(Object... args)
	{
		return configured(new JCheckBox(), args);
	}

	public JRadioButton createJRadioButton(Object... args)
	{
		return configured(new rma.swing.RmaJRadioButton(), args);
	}

	/** A menu that can be kept enabled (com.rma.swing.EnablableJMenu). */
	public JMenu createMenu(Object... args)
	{
		return configured(new com.rma.swing.EnablableJMenu(), args);
	}

	public JMenuItem createMenuItem(Object... args)
	{
		return configured(new JMenuItem(), args);
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem(Object... args)
	{
		return configured(new JCheckBoxMenuItem(), args);
	}

	@Override
	public String toString()
	{
		return getText();
	}
}
