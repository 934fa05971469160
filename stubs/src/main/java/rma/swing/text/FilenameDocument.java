// Stand-in for the host framework's document for file names (no path separators or reserved marks).
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilenameDocument extends PlainDocument
{
    private static final String RESERVED = "\\/:*?\"<>|";

    public FilenameDocument()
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
            if (RESERVED.indexOf(c) >= 0 || Character.isISOControl(c))
            {
                return;
            }
        }
        super.insertString(offs, str, a);
    }
}
