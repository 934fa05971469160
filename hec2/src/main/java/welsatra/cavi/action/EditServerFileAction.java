/*
 * Binds the shared view/edit server file action to its edit label with editing turned on.
 */
package welsatra.cavi.action;

import client.RtsI18n;

public class EditServerFileAction extends ViewEditServerFileAction
{
  
  public EditServerFileAction()
  {
    super(RtsI18n.getI18n("ServerFileAction.Edit"), null, "editServerFileAction", true);
  }
}
