package hec2.rts.plugins.java.impl.grid.factories;

import com.rma.ui.GenericNewObjectPanel;

import java.util.List;

class NewGridSetFactory$1 extends GenericNewObjectPanel
{
	final NewGridSetFactory outer;

	NewGridSetFactory$1(NewGridSetFactory factory1)
	{
		super();
		outer = factory1;
	}

	/**
	 * Rebuilt on every call, after the superclass has taken the new list, so names are checked
	 * against the current _existingNames.
	 */
	public void setExistingNamesList(List existingNamesList)
	{
		super.setExistingNamesList(existingNamesList);
		_namePanel.setNameInputVerifier(new NameInputVerifier(this, _existingNames));
	}
}
