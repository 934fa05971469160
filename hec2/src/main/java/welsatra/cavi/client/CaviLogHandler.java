package welsatra.cavi.client;

import com.rma.client.BrowserFrame;
import com.rma.client.RelativeRadioActionListener;

import hec.login.message.AuthorizationMessage;
import hec.login.message.LoginErrorWindow;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The handler for the logging system for the cavi application.
 */
public class CaviLogHandler extends Handler
{
  /**
   * Created on first use of the class. The constructor attaches it to both login loggers, so
   * capture starts then.
   */
  private static final CaviLogHandler instance = new CaviLogHandler();

  private Runnable exitAction = null;
  boolean published = false;
  private BrowserFrame publisher = null;
  LogRecord pendingRecord = null;

  /**
   * Gets the instance of the logging handler for CAVI
   * 
   * @return CaviLogHandler
   */
  public static CaviLogHandler getInstance()
  {
    return instance;
  }

  /* Let's make the constructor private, so that no one else can instantiate it */
  private CaviLogHandler()
  {
    // accept and handle all logger messages
    setLevel(Level.ALL);

    AuthorizationMessage.getLogger().addHandler(this);
    LoginErrorWindow.getLogger().addHandler(this);
  }

  /**
   * Nothing to close.
   * 
   * @throws SecurityException
   */
  public void close( ) throws SecurityException
  {
    return;
  }

  @Override
  public void flush()
  {
    // nothing to do
  }

  public void setExit(Runnable action)
  {
    exitAction = action;
  }

  @Override
  public void publish(LogRecord record)
  {
    // the formatted message is not used
    new LogMessageFormatter(this).format(record);

    Object[] parms = record.getParameters();
    // Routing depends on the type of the first parameter. Records without parameters are ignored.
    if (parms != null && parms.length > 0)
    {
      if (parms[0] instanceof AuthorizationMessage)
      {
        // keep the record until there is a frame to publish it to
        if (publisher == null)
        {
          // Only the latest record is kept; an earlier pending one is replaced.
          pendingRecord = record;
        }
        else
        {
          RelativeRadioActionListener.getInstance().publish(record);
        }
      }
      else if (parms[0] instanceof LoginErrorWindow)
      {
        // Login errors are shown only after setExit has supplied an action. The publisher may
        // still be null at that point.
        if (exitAction != null)
        {
          LoginErrorWindow errorWin = (LoginErrorWindow) parms[0];
          errorWin.showDialog(publisher, "CAVI", exitAction);
        }
      }
    }
  }

  /**
   * Set the caviframe so when errors are sent here, there's a place to send
   * them.
   * 
   * @param publisher BrowserFrame
   */
  public void setPublisher(BrowserFrame publisher)
  {
    this.publisher = publisher;

    // Flush the held record, then detach from authorization messages. Later ones no longer reach
    // this handler, while login errors still do.
    if (pendingRecord != null)
    {
      RelativeRadioActionListener.getInstance().publish(pendingRecord);
      pendingRecord = null;
    }

    // stop handling authorization messages here.
    AuthorizationMessage.getLogger().removeHandler(this);
  }
}
