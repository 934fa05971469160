// Stand-in for the host framework's new-object factory base: holds the label of the kind of object.
package com.rma.factories;

import com.rma.util.I18n;

public abstract class AbstractNewObjectFactory implements NewObjectFactory
{
	private final String _label;

	protected AbstractNewObjectFactory(I18n label)
	{
		this(label == null ? null : label.getText());
	}

	protected AbstractNewObjectFactory(String label)
	{
		_label = label;
	}

	/** Name of the kind of object this factory makes. */
	public String getLabel()
	{
		return _label;
	}

	@Override
	public String toString()
	{
		return _label;
	}
}
