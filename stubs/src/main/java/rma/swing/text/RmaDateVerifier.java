// Stand-in for the host framework's input verifier of date fields.
package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import hec.heclib.util.HecTime;

/** Accepts an empty text or one that reads as a date (and optional time). */
public class RmaDateVerifier extends InputVerifier
{
    private static final RmaDateVerifier INSTANCE = new RmaDateVerifier();

    public static InputVerifier getVerifier()
    {
        return INSTANCE;
    }

    @Override
    public boolean verify(JComponent input)
    {
        if (!(input instanceof JTextComponent))
        {
            return true;
        }
        String t = ((JTextComponent) input).getText();
        return t == null || t.trim().isEmpty() || new HecTime().set(t.trim()) == 0;
    }
}
