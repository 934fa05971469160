/*
 * A menu entry flagged as needing a project, built on the plain BrowserAction rather than
 * RtsBrowserAction.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;

import java.awt.event.ActionEvent;

public class SaveConfigurationAction extends BrowserAction {
   /**
     * Constructor
     */
  public SaveConfigurationAction() {
  	super(RtsI18n.getI18n("SaveConfiguration.Menu"), null, "saveConfigurationAction");
  	setNeedsProject(true);
  }

  /**
   * Does nothing.
   */
  public void actionPerformed( ActionEvent e ) {
  }
}
