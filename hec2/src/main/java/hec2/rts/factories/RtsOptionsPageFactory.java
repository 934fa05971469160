/*
 * Property page factory that builds a new RtsOptionsPage around the supplied command manager each
 * time a page is requested.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.RtsOptionsPage;

public class RtsOptionsPageFactory implements PropertyPageFactory
{
	public RtsOptionsPageFactory()
	{
	}
	
	public PropertiesPage createPropertyPage( CommandManager cmdmgr)
	{
		return new RtsOptionsPage( cmdmgr);
	}

}
