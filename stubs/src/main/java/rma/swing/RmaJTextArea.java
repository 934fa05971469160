// Stand-in for the host framework's text area: a JTextArea that tracks edits.
package rma.swing;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.lang.Modifiable;

public class RmaJTextArea extends JTextArea implements Modifiable, FormManagementListener
{
    private boolean _modified;
    private boolean _ignoreModified;

    public RmaJTextArea()
    {
        this(null, 0, 0);
    }

    public RmaJTextArea(String text)
    {
        this(text, 0, 0);
    }

    public RmaJTextArea(int rows, int columns)
    {
        this(null, rows, columns);
    }

    public RmaJTextArea(String text, int rows, int columns)
    {
        super(text, rows, columns);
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

    private void edited()
    {
        if (!_ignoreModified && isEditable())
        {
            setModified(true);
        }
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

    public void clearPerformed()
    {
        boolean ignore = _ignoreModified;
        _ignoreModified = true;
        setText("");
        _ignoreModified = ignore;
        _modified = false;
    }
}
