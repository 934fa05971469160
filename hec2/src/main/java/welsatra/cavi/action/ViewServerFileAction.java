/*
 * Binds the shared view/edit server file action to its view label, opening files read-only.
 */
package welsatra.cavi.action;

import client.RtsI18n;

public class ViewServerFileAction extends ViewEditServerFileAction
{
  
  public ViewServerFileAction()
  {
    super(RtsI18n.getI18n("ServerFileAction.View"), null, "viewServerFileAction", false);
  }
}
