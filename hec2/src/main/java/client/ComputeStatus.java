/*
 * Four compute outcomes, each showing localized text that is looked up once when the enum is
 * initialized and returned by toString.
 */
package client;

public enum ComputeStatus {
  ComputeSkipped (RtsI18n.getI18n("ComputeStatus.Skipped").getText()), 
  ComputeFailed(RtsI18n.getI18n("ComputeStatus.Failed").getText()), 
  ComputeSuccessFul(RtsI18n.getI18n("ComputeStatus.Successful").getText()), 
  ComputeCanceled(RtsI18n.getI18n("ComputeStatus.Canceled").getText());
  
  private String _txt;
  
  ComputeStatus(String txt) {
    _txt = txt;
  }
  
  @Override
  public String toString() {
    return _txt;
  }
}
