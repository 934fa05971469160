// Stand-in for the host framework's document for record path names ("/A/B/C/D/E/F/").
package rma.swing.text;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text of a path-name part: letters, digits, blanks and common marks. Extra characters may be
 * allowed anywhere (position -1) or only at one position.
 */
public class PathnameDocument extends PlainDocument
{
    private static final String ALLOWED = " -_.,:;()#&+=@!%'[]{}~^";
    private final Map<Character, Integer> _extra = new HashMap<>();

    public PathnameDocument()
    {
        super();
    }

    /** Allows the character at the position (-1: anywhere). */
    public void addAllowableChar(char c, int position)
    {
        _extra.put(c, position);
    }

    protected boolean allowed(char c, int position)
    {
        if (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0)
        {
            return true;
        }
        Integer at = _extra.get(c);
        return at != null && (at < 0 || at == position);
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }
        for (int i = 0; i < str.length(); i++)
        {
            if (!allowed(str.charAt(i), offs + i))
            {
                return;
            }
        }
        super.insertString(offs, str, a);
    }
}
