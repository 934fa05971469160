/*
 * Runnable that restores the data visualization tab's icon combo panel state from the JDOM element
 * captured at construction.
 */
package hec2.rts.ui;

import org.jdom.Element;

class IconComboStateLoader implements Runnable
{
	final Element element;
	final DataVisTab tab;
	IconComboStateLoader(DataVisTab parent, Element element) {
		super();
		this.tab = parent;
		this.element = element;
	}

	@Override
	public void run()
	{
		tab.getIconComboPanel().loadState(element);
		return;

	}

}
