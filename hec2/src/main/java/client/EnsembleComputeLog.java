/*
 * Compute log for an ensemble compute. It reports progress as the active plugin's name plus a
 * model position. It copies each error message, with the owner's prefix, into the forecast run
 * compute's error list before logging it the normal way.
 */
package client;

import com.rma.editors.ComputeLog;
import com.rma.model.Computable;
import com.rma.util.I18n;

class EnsembleComputeLog extends ComputeLog
{
  private I18n progressMessages;
  final EnsembleCompute owner;
  
  EnsembleComputeLog(EnsembleCompute parent)
  {
    super();
    owner = parent;
  }
  
  @Override
  public void setupLogFile()
  {
    // setupLogFile must run before setModelPosition, which formats its status from this text.
    progressMessages = RtsI18n.getI18n("EnsembleCompute.Msg.Progress");
    
    super.setupLogFile();
  }
  
  /**
   * Return the computable.
   */
  public Computable getComputable()
  {
    return owner;
  }
  
  public void setModelPosition(int position)
  {
    if (EnsembleCompute.getActivePlugin(owner) != null)
    {
      owner.setMainComputeStatus(progressMessages.format(
      new Object[]{EnsembleCompute.getActivePlugin(owner).getName(),position}));
    }
  }
  
  @Override
  public void addErrorMessage(String msg)
  {
    EnsembleCompute.getForecastRunCompute(owner).addComputeErrorMessage(EnsembleCompute.getMessagePrefix(owner) + ":" + msg);
    super.addErrorMessage(msg);
  }

}
