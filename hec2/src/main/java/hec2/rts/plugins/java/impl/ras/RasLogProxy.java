/*
 * Sits behind a dynamic proxy and forwards every call to the wrapped object while timing it. For
 * methods declared on the RAS controller interface, bit 2 of the debug level first shows the call
 * in a dialog and bit 1 logs it with its duration, so a level of 3 does both.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class RasLogProxy implements InvocationHandler
{
    Object _next;
    private RasPluginServerImpl _server;
    private int _debugLevel;

    public RasLogProxy(Object next, RasPluginServerImpl server, int debugLevel)
    {
        _next = next;
        _server = server;
        _debugLevel = debugLevel;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Only methods whose declaring class is exactly the controller interface are shown or
        // logged; others, such as Object methods, pass straight through.
        boolean logit = method.getDeclaringClass().equals(_HECRASController.class);
        String log = method.getDeclaringClass().getName() + "." + method.getName() + "(";
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                log += (i > 0 ? "," : "") + String.valueOf(args[i]);
            }
        }
        log += ")";
        long t1 = 0;
        long t2 = 0;
        try
        {
            // debug bit 2: show each RAS call in a dialog before it runs
            if (logit && 2 == (_debugLevel & 2))
            {
                JOptionPane.showMessageDialog(null, log, "Call RAS", JOptionPane.INFORMATION_MESSAGE);
            }

            t1 = System.currentTimeMillis();
            return method.invoke(_next, args);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so callers see the target's own exception.
            throw e.getTargetException();
        }
        finally
        {
            // Runs after failures too, so a failing call is still logged. t1 is read after the
            // dialog closes, so the logged time leaves it out.
            t2 = System.currentTimeMillis();
            // debug bit 1: log each RAS call with its duration
            if (logit && 1 == (_debugLevel & 1))
            {
                Logger.getLogger(RasLogProxy.class.getName()).info(log + " took:" + (t2 - t1) + "ms.");
            }
        }
    }

    public Object getNext()
    {
        return _next;
    }

    public void setNext(Object next)
    {
        this._next = next;
    }
}
