// Stand-in for the host framework's text field: a JTextField that tracks edits and limits input.
package rma.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import rma.lang.Modifiable;

public class RmaJTextField extends JTextField implements Modifiable, FormManagementListener
{
    private boolean _modified;
    private boolean _ignoreModified;
    private boolean _trimWhiteSpace;
    private boolean _uppercaseOnly;
    private int _maxLength = -1;

    public RmaJTextField()
    {
        this(null, 0);
    }

    public RmaJTextField(int columns)
    {
        this(null, columns);
    }

    public RmaJTextField(String text)
    {
        this(text, 0);
    }

    public RmaJTextField(String text, int columns)
    {
        super(null, null, columns);
        // set after the fields are initialised, so the length limit does not cut it
        if (text != null)
        {
            setText(text);
        }
        getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                edited();
            }

            public void removeUpdate(DocumentEvent e)
            {
                edited();
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
    }

    @Override
    protected Document createDefaultModel()
    {
        return new PlainDocument()
        {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
            {
                if (str == null)
                {
                    return;
                }
                if (_uppercaseOnly)
                {
                    str = str.toUpperCase();
                }
                if (!acceptInsert(getText(0, getLength()), offs, str))
                {
                    return;
                }
                if (_maxLength >= 0 && getLength() + str.length() > _maxLength)
                {
                    str = str.substring(0, Math.max(0, _maxLength - getLength()));
                }
                super.insertString(offs, str, a);
            }
        };
    }

    /** Whether the text may take the insertion; subclasses limit their characters here. */
    protected boolean acceptInsert(String current, int offset, String inserted)
    {
        return true;
    }

    private void edited()
    {
        if (!_ignoreModified && isEditable())
        {
            setModified(true);
        }
    }

    @Override
    public String getText()
    {
        String t = super.getText();
        return _trimWhiteSpace && t != null ? t.trim() : t;
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        if (modified)
        {
            ModifiedSupport.forward(this);
        }
    }

    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModified = ignore;
    }

    /** Whether the user may edit the text. */
    public void setModifiable(boolean modifiable)
    {
        setEditable(modifiable);
    }

    public boolean isModifiable()
    {
        return isEditable();
    }

    public void setMaxLength(int maxLength)
    {
        _maxLength = maxLength;
    }

    public void setTrimWhiteSpace(boolean trim)
    {
        _trimWhiteSpace = trim;
    }

    public void setUppercaseOnly(boolean uppercase)
    {
        _uppercaseOnly = uppercase;
        if (uppercase)
        {
            String t = super.getText();
            if (t != null && !t.equals(t.toUpperCase()))
            {
                setText(t.toUpperCase());
            }
        }
    }

    public void clearPerformed()
    {
        boolean ignore = _ignoreModified;
        _ignoreModified = true;
        setText("");
        _ignoreModified = ignore;
        _modified = false;
    }
}
