// Stand-in for the host framework's new-object factory: gives the panel a new object is described
// in and makes the object from it (and likewise for opening an existing object).
package com.rma.factories;

import javax.swing.JComponent;

public interface NewObjectFactory
{
	JComponent createNewObjectPanel();

	Object createObject(JComponent objectPanel);

	JComponent createOpenObjectPanel();

	void openObject(JComponent objectPanel);
}
