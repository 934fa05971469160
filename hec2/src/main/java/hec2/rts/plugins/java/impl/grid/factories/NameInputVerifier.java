/*
 * Checks the name field of the new grid set panel: a blank name, or one matching an entry of
 * existingNames after trimming and ignoring case, fails verify. Focus is still allowed to leave a
 * blank field.
 */
package hec2.rts.plugins.java.impl.grid.factories;

import com.rma.ui.GenericNewObjectPanel;

import hec2.rts.plugins.java.impl.grid.resources.GridPluginResources;

import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Refuses a grid set name that is empty or that another grid set already has (ignoring case).
 */
class NameInputVerifier extends InputVerifier
{
	final GenericNewObjectPanel panel;
	final List existingNames;

	NameInputVerifier(GenericNewObjectPanel panel, List existingNames)
	{
		this.panel = panel;
		this.existingNames = existingNames;
	}

	@Override
	public boolean verify(JComponent input)
	{
		String name = ((JTextComponent) input).getText().trim();
		if (name.isEmpty())
		{
			return false;
		}
		for (Object existing : existingNames)
		{
			// Entries are compared through String.valueOf, so any element type is turned into text
			// first.
			if (name.equalsIgnoreCase(String.valueOf(existing)))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean shouldYieldFocus(JComponent input)
	{
		boolean ok = verify(input);
		if (!ok && !((JTextComponent) input).getText().trim().isEmpty())
		{
			JOptionPane.showMessageDialog(panel, GridPluginResources.getI18n("GridSet.Name.InUse").format(((JTextComponent) input).getText().trim()));
		}
		// Example: typing " Rain " when "rain" exists shows the in-use message and keeps focus,
		// while an empty field yields focus with no message.
		return ok || ((JTextComponent) input).getText().trim().isEmpty();
	}
}
