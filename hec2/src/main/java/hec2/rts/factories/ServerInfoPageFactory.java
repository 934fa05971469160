/*
 * Property page factory that answers every request with a freshly built ServerInfoPropertiesPage,
 * constructed with no arguments.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec.login.data.ServerInfoPanel;

import hec2.rts.ui.ServerInfoPropertiesPage;

public class ServerInfoPageFactory implements PropertyPageFactory
{
  private ServerInfoPanel serverInfoPanel;
  
	public PropertiesPage createPropertyPage( CommandManager cmdmgr)
	{
    return new ServerInfoPropertiesPage();
	}
}
