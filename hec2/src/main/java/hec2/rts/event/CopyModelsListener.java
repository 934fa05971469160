/*
 * Callback given the CopyDataToServerAction whose copy has completed.
 */
package hec2.rts.event;

import hec2.rts.action.CopyDataToServerAction;

public interface CopyModelsListener {
  public void copyComplete(CopyDataToServerAction action);
}
