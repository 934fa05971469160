// Stand-in for the host framework's document that takes letters, digits and blanks only.
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlphaNumericDocument extends PlainDocument
{
    public AlphaNumericDocument()
    {
        super();
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }
        for (char c : str.toCharArray())
        {
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_')
            {
                return;
            }
        }
        super.insertString(offs, str, a);
    }
}
