// Stand-in for the host framework's date field: a text field holding a date.
package rma.swing;

import javax.swing.JOptionPane;

import hec.heclib.util.HecTime;

/** A text field for a date ("01Jan2020"); the text is read with HecTime's date parsing. */
public class RmaJDateField extends RmaJTextField
{
    public RmaJDateField()
    {
        super();
    }

    public RmaJDateField(String text)
    {
        super(text);
    }

    /** Whether the text is empty or a readable date. */
    public boolean isValidDate()
    {
        String t = getText();
        return t == null || t.trim().isEmpty() || new HecTime().setDate(t.trim()) == 0;
    }

    /** Tells the user what is wrong with the field's date. */
    public void errorMsg(String message)
    {
        JOptionPane.showMessageDialog(this, message, "Invalid Date", JOptionPane.ERROR_MESSAGE);
    }
}
