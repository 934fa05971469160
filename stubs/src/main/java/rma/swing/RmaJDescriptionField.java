// Stand-in for the host framework's description field: a text field with a "..." editor button.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * A one-line text with a button that opens a larger editor ({@link #displayChooserDialog()}).
 * Subclasses open their own chooser instead.
 */
public class RmaJDescriptionField extends RmaJPanel
{
    protected RmaJTextField _textField;
    protected JButton _chooserButton;

    public RmaJDescriptionField()
    {
        this("");
    }

    public RmaJDescriptionField(String text)
    {
        super(new BorderLayout());
        _textField = new RmaJTextField(text);
        _chooserButton = new JButton("...");
        _chooserButton.setMargin(new Insets(0, 2, 0, 2));
        _chooserButton.setPreferredSize(new Dimension(22, 20));
        _chooserButton.addActionListener(e -> displayChooserDialog());
        add(_textField, BorderLayout.CENTER);
        add(_chooserButton, BorderLayout.EAST);
    }

    public String getText()
    {
        return _textField.getText();
    }

    public void setText(String text)
    {
        _textField.setText(text);
        _textField.setCaretPosition(0);
        _textField.setToolTipText(text == null || text.isEmpty() ? null : text);
    }

    public Document getDocument()
    {
        return _textField.getDocument();
    }

    public void setDocument(Document doc)
    {
        _textField.setDocument(doc);
    }

    public RmaJTextField getTextField()
    {
        return _textField;
    }

    /** Whether the text and its editor may be changed. */
    public void setEditable(boolean editable)
    {
        _textField.setEditable(editable);
        _chooserButton.setEnabled(editable && isEnabled());
    }

    public boolean isEditable()
    {
        return _textField.isEditable();
    }

    /** Whether the text may be typed in the field itself (the editor button stays). */
    public void setIsEditable(boolean editable)
    {
        _textField.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        _textField.setEnabled(enabled);
        _chooserButton.setEnabled(enabled);
    }

    @Override
    public boolean isModified()
    {
        return super.isModified() || _textField.isModified();
    }

    @Override
    public void setModified(boolean modified)
    {
        super.setModified(modified);
        if (!modified)
        {
            _textField.setModified(false);
        }
    }

    @Override
    public void clearPerformed()
    {
        _textField.clearPerformed();
        setModified(false);
    }

    /** Opens a text editor on the description; OK keeps the edited text. */
    public void displayChooserDialog()
    {
        Window w = SwingUtilities.getWindowAncestor(this);
        TextEditDlg dlg = new TextEditDlg(w, true);
        dlg.setTitle("Description");
        dlg.setText(getText());
        dlg.setEditable(_textField.isEditable() || _chooserButton.isEnabled());
        dlg.setVisible(true);
        if (!dlg.isCanceled())
        {
            setText(dlg.getText());
            setModified(true);
        }
        dlg.dispose();
    }
}
