// Stand-in for the host framework's action listener that calls a named method of a target.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Makes action listeners that call a method of a target by name: the method takes the
 * ActionEvent, or nothing. It may be of any visibility.
 */
public class ReflectMultiListener
{
    public ReflectMultiListener()
    {
    }

    /** A listener that calls target.methodName(event) when the source fires. */
    public ActionListener add(final Object target, final Object source, final String methodName)
    {
        return e -> invoke(target, methodName, e);
    }

    static void invoke(Object target, String name, ActionEvent e)
    {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Method m;
                Object[] args;
                try
                {
                    m = c.getDeclaredMethod(name, ActionEvent.class);
                    args = new Object[] {e};
                }
                catch (NoSuchMethodException ex)
                {
                    m = c.getDeclaredMethod(name);
                    args = new Object[0];
                }
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
            catch (NoSuchMethodException ex)
            {
                // look in the superclass
            }
            catch (IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch (InvocationTargetException ex)
            {
                Throwable cause = ex.getCause();
                if (cause instanceof RuntimeException)
                {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error)
                {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        throw new IllegalArgumentException("No method " + name + " in " + target.getClass().getName());
    }
}
